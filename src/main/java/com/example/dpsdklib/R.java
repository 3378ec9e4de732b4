package com.example.dpsdklib;

public final class R {
}
