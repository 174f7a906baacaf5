package com.squareup.sdk.register;

public final class R {
}
