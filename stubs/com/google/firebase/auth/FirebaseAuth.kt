// Stand-in for Firebase Auth: anonymous sign-in to a local user with a random uid.
package com.google.firebase.auth

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.util.UUID

class FirebaseAuth private constructor() {
    /** Settable so a test can sign out (null) or sign in a user of its own. */
    var currentUser: FirebaseUser? = null

    fun signInAnonymously(): Task<AuthResult> {
        val user = FirebaseUser(UUID.randomUUID().toString().replace("-", ""))
        currentUser = user
        return Tasks.forResult(AuthResult(user))
    }

    companion object {
        private val instance = FirebaseAuth()
        fun getInstance() = instance
    }
}

/** A plain class: the app serializes it with Gson. */
class FirebaseUser(val uid: String) {
    val isAnonymous: Boolean = true
    val tenantId: String? = null
}

class AuthResult(val user: FirebaseUser?)
