/*
 * Gathers static methods named $default$a to $default$h. Each takes a b as self first and, in all
 * but one, a b.a_2 as the second argument, and every body is empty. They share no state and call
 * nothing, so any order or number of calls has no effect.
 */
package com.applovin.exoplayer2.a;

import androidx.annotation.Nullable;

import com.applovin.exoplayer2.ab;
import com.applovin.exoplayer2.ac;
import com.applovin.exoplayer2.ak;
import com.applovin.exoplayer2.am;
import com.applovin.exoplayer2.an;
import com.applovin.exoplayer2.c.e;
import com.applovin.exoplayer2.h.ad;
import com.applovin.exoplayer2.h.j;
import com.applovin.exoplayer2.h.m;
import com.applovin.exoplayer2.j.h;
import com.applovin.exoplayer2.m.o;
import com.applovin.exoplayer2.v;

import java.io.IOException;

// Empty static bodies of the default methods of b.
public final class OG {
    /**
     * Since the bodies are empty, none reads self or event, so a null for either, or for any later
     * argument, changes nothing.
     */
    @Deprecated
    public static void $default$a(b self, b.a_2 event) {}

    public static void $default$a(b self, b.a_2 event, float floatValue) {}

    public static void $default$a(b self, b.a_2 event, int intValue) {}

    /**
     * Overloads are chosen by static argument types: two int arguments match this (int, int) form
     * exactly rather than (int, long).
     */
    public static void $default$a(b self, b.a_2 event, int intValue, int intValue2) {}

    @Deprecated
    public static void $default$a(b self, b.a_2 event, int intValue, int intValue2, int intValue3, float floatValue) {}

    /**
     * A call with 1 and 2L picks this (int, long) form; with 2L and 1 it picks the (long, int)
     * form further down.
     */
    public static void $default$a(b self, b.a_2 event, int intValue, long longValue) {}

    public static void $default$a(b self, b.a_2 event, int intValue, long longValue, long longValue2) {}

    @Deprecated
    public static void $default$a(b self, b.a_2 event, int intValue, e stats) {}

    @Deprecated
    public static void $default$a(b self, b.a_2 event, int intValue, v descriptor) {}

    @Deprecated
    public static void $default$a(b self, b.a_2 event, int intValue, String text, long longValue) {}

    public static void $default$a(b self, b.a_2 event, long longValue) {}

    /**
     * Reached only when the first number is a long, as in 5L then 3; with 5 then 3 the exact (int,
     * int) form is picked instead.
     */
    public static void $default$a(b self, b.a_2 event, long longValue, int intValue) {}

    public static void $default$a(b self, @Nullable b.a_2 event, ab item, int intValue) {}

    public static void $default$a(b self, b.a_2 event, ac details) {}

    public static void $default$a(b self, b.a_2 event, ak state) {}

    public static void $default$a(b self, b.a_2 event, am settings) {}

    public static void $default$a(b self, b.a_2 event, an.a_2 options) {}

    public static void $default$a(b self, b.a_2 event, an.e previous, an.e current, int intValue) {}

    public static void $default$a(b self, b.a_2 event, e stats) {}

    public static void $default$a(b self, b.a_2 event, com.applovin.exoplayer2.g.a_2 payload) {}

    public static void $default$a(b self, b.a_2 event, ad group, h choice) {}

    public static void $default$a(b self, b.a_2 event, j info, m data) {}

    public static void $default$a(b self, b.a_2 event, j info, m data, IOException exception, boolean flag) {}

    public static void $default$a(b self, b.a_2 event, m data) {}

    public static void $default$a(b self, b.a_2 event, o shape) {}

    @Deprecated
    public static void $default$a(b self, b.a_2 event, v descriptor) {}

    /**
     * descriptor is marked nullable here, as in the $default$b form with the same parameters.
     */
    public static void $default$a(b self, b.a_2 event, @Nullable v descriptor, com.applovin.exoplayer2.c.h result) {}

    public static void $default$a(b self, b.a_2 event, Exception exception) {}

    /**
     * Takes Object, so any reference value fits here when a long follows; a String with a long
     * goes to the (String, long) form instead, as the more specific match.
     */
    public static void $default$a(b self, b.a_2 event, Object object, long longValue) {}

    public static void $default$a(b self, b.a_2 event, String text) {}

    @Deprecated
    public static void $default$a(b self, b.a_2 event, String text, long longValue) {}

    public static void $default$a(b self, b.a_2 event, String text, long longValue, long longValue2) {}

    public static void $default$a(b self, b.a_2 event, boolean flag) {}

    @Deprecated
    public static void $default$a(b self, b.a_2 event, boolean flag, int intValue) {}

    /**
     * The only form without a b.a_2: an an value comes second and a b.b_2 third.
     */
    public static void $default$a(b self, an source, b.b_2 events) {}

    /**
     * Each letter name is its own overload set, so a and b forms with equal parameters, such as
     * (j, m), never clash.
     */
    @Deprecated
    public static void $default$b(b self, b.a_2 event) {}

    public static void $default$b(b self, b.a_2 event, int intValue) {}

    public static void $default$b(b self, b.a_2 event, int intValue, long longValue, long longValue2) {}

    @Deprecated
    public static void $default$b(b self, b.a_2 event, int intValue, e stats) {}

    public static void $default$b(b self, b.a_2 event, e stats) {}

    public static void $default$b(b self, b.a_2 event, j info, m data) {}

    @Deprecated
    public static void $default$b(b self, b.a_2 event, v descriptor) {}

    public static void $default$b(b self, b.a_2 event, @Nullable v descriptor, com.applovin.exoplayer2.c.h result) {}

    public static void $default$b(b self, b.a_2 event, Exception exception) {}

    public static void $default$b(b self, b.a_2 event, String text) {}

    @Deprecated
    public static void $default$b(b self, b.a_2 event, String text, long longValue) {}

    public static void $default$b(b self, b.a_2 event, String text, long longValue, long longValue2) {}

    public static void $default$b(b self, b.a_2 event, boolean flag) {}

    public static void $default$b(b self, b.a_2 event, boolean flag, int intValue) {}

    /**
     * Deprecated forms sit beside current ones with other parameters; the annotation only warns
     * callers at compile time, and the body is just as empty.
     */
    @Deprecated
    public static void $default$c(b self, b.a_2 event) {}

    public static void $default$c(b self, b.a_2 event, int intValue) {}

    public static void $default$c(b self, b.a_2 event, e stats) {}

    public static void $default$c(b self, b.a_2 event, j info, m data) {}

    public static void $default$c(b self, b.a_2 event, Exception exception) {}

    public static void $default$c(b self, b.a_2 event, boolean flag) {}

    public static void $default$d(b self, b.a_2 event) {}

    @Deprecated
    public static void $default$d(b self, b.a_2 event, int intValue) {}

    public static void $default$d(b self, b.a_2 event, e stats) {}

    public static void $default$d(b self, b.a_2 event, Exception exception) {}

    @Deprecated
    public static void $default$d(b self, b.a_2 event, boolean flag) {}

    public static void $default$e(b self, b.a_2 event) {}

    public static void $default$e(b self, b.a_2 event, int intValue) {}

    public static void $default$e(b self, b.a_2 event, boolean flag) {}

    /**
     * From f on, each set holds only an event-only form, plus an event-and-int form for f.
     */
    public static void $default$f(b self, b.a_2 event) {}

    public static void $default$f(b self, b.a_2 event, int intValue) {}

    public static void $default$g(b self, b.a_2 event) {}

    /**
     * Like every method here, it returns at once; nothing after the call depends on it.
     */
    public static void $default$h(b self, b.a_2 event) {}
}
