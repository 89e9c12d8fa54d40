// Stand-in for Google Play services' API client: g() is the services version it needs.
package com.google.android.gms.common.internal

class a_2(private val version: Int) {
    fun g(): Int = version
}
