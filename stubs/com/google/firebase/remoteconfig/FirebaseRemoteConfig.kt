// Stand-in for Firebase Remote Config (no Firebase backend here): it serves the defaults the app
// sets, as the real one does before any fetch.
package com.google.firebase.remoteconfig

class FirebaseRemoteConfig private constructor() {

    private var defaults: Map<String, Any> = emptyMap()

    fun setDefaultsAsync(defaults: Map<String, Any>) {
        this.defaults = defaults
    }

    fun getString(key: String) = defaults[key]?.toString() ?: ""

    /**
     * Unlike Firebase, "t" and "y" read false here.
     */
    fun getBoolean(key: String) = getString(key).lowercase() in setOf("true", "1", "yes", "on")

    companion object {
        private val instance = FirebaseRemoteConfig()

        @JvmStatic
        fun getInstance() = instance
    }
}
