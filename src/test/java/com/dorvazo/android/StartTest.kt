package com.dorvazo.android

import app.candidates.CandidateCache
import com.dorvazo.android.database.model.TrCandidate
import com.dorvazo.android.views.activity.LoginActivity
import com.dorvazo.android.views.activity.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

class StartTest : AppTest() {
    @Test
    fun launcherLeadsToLoginWhenLoggedOut() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        next(splash, LoginActivity::class.java)
    }

    @Test
    fun storeKeepsOneCandidatePerServerId() {
        CandidateCache.replaceDuplicateCandidates(TrCandidate("5f1a2b3c4d5e6f7a8b9c0d1e", "Ann", "Lee", "Ann Lee", "+15550100", "", "", null, 0, 0, 0))
        CandidateCache.replaceDuplicateCandidates(TrCandidate("5f1a2b3c4d5e6f7a8b9c0d1e", "Anna", "Lee", "Anna Lee", "+15550100", "", "", null, 0, 0, 0))
        assertEquals("Anna", CandidateCache.findCandidateById("5f1a2b3c4d5e6f7a8b9c0d1e")!!.firstName)
    }
}
