package com.mm.dss.playerlib;

public final class R {
}
