package com.example.dhcommonlib;

public final class R {
}
