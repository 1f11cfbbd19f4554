/*
 * Holds an optional current and required app version, and AppVersion orders dotted version strings
 * by comparing their segments left to right as integers.
 */
package app.model

import kotlin.math.max

class AppVersionRequirement {
    var currentAppVersion: AppVersion? = null
    var requiredAppVersion: AppVersion? = null

    class AppVersion(
        val version: String
    ) : Comparable<AppVersion> {
        override fun compareTo(other: AppVersion): Int {
            // Trailing empty segments are dropped, so "1.2." compares the same as "1.2".
            val thisList = version.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }
            val thatList = other.version.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }

            val maxVersionLen = max(thisList.size, thatList.size)

            for (i in 0 until maxVersionLen) {
                // When one list runs out first, the shorter version is smaller, so "1.2" sorts
                // below "1.2.0".
                if(i >= thisList.size || i >= thatList.size) return if (i < thatList.size) -1 else 1

                // A segment that is not a number makes toInt throw NumberFormatException.
                val a = thisList[i].toInt()
                val b = thatList[i].toInt()

                if (a < b) return -1
                if (a > b) return 1
            }

            return 0
        }
    }
}
