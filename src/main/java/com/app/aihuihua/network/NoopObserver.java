/*
 * Declares a package-private class that implements mHSx_2 over Object and adds no members.
 */
package com.app.aihuihua.network;

import io.reactivex.NPuhH.mHSx_2;

class NoopObserver implements mHSx_2<Object> {

}
