package com.lorlalin.shared.features.rewards

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import app.wiring.SharedApplication
import com.lorlalin.campus.features.landing.MainActivity
import com.lorlalin.campus.features.landing.home.CustomHomeFragment
import com.lorlalin.orderon.R
import com.lorlalin.orderon.TestBackend
import com.lorlalin.shared.data.dataSource.user.UserDataSource
import com.lorlalin.shared.data.network.request.GenerateCardRequest
import com.lorlalin.shared.data.ui.QuickAccessFunction
import com.lorlalin.shared.features.brands.BrandListFragment
import com.lorlalin.shared.features.rewards.rewards_and_offers.RewardsAndOffersView
import com.lorlalin.shared.features.rewards.rewards_and_offers.offer.detail.OfferDetailFragment
import com.lorlalin.shared.features.rewards.rewards_and_offers_with_cards.RewardsAndOffersWithCardFragment
import com.lorlalin.shared.features.splash.SplashActivity
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import java.util.UUID
import com.lorlalin.orderon.TestBackend.waitFor
import com.lorlalin.orderon.TestBackend.texts
import com.lorlalin.orderon.TestBackend.fragments

/**
 * Rewards and offers as the home opens them: a signed-in customer with a card of the stand-in's loyalty program
 * ("Maple Rewards") picks the campus whose quick-access settings offer "rewards and offers", and taps it.
 */
@RunWith(RobolectricTestRunner::class)
class RewardsAndOffersFromHomeTest {

    private lateinit var main: MainActivity
    private lateinit var host: NavHostFragment

    @Before
    fun openHome() {
        TestBackend.startApp()
        main = TestBackend.launchMain()
        host = main.supportFragmentManager.findFragmentById(R.id.my_nav_host_fragment) as NavHostFragment
        val users = SharedApplication.INSTANCE.appComponent.userDataSource() as UserDataSource.Impl
        runBlocking {
            TestBackend.signUp(users, "pat.${UUID.randomUUID()}@example.com")
            // A new card of the loyalty program (2), issued with no money on it.
            users.generateGiftCard(2, GenerateCardRequest(initialAmount = 0.0))
        }
    }

    /** Its screens' loads end with the test (TestBackend.closeScreens). */
    @After
    fun close() = TestBackend.closeScreens()

    /** The campus picked, its rewards-and-offers button taps open the screen, which shows the offers side first. */
    private fun openRewards(): RewardsAndOffersWithCardFragment {
        val rewards = TestBackend.openQuickAccess<RewardsAndOffersWithCardFragment>(main, "Harbor Noodles", QuickAccessFunction.RewardsAndOffers)
        waitFor { rewards.childFragmentManager.findFragmentByTag("offers")?.view }
        return rewards
    }

    @Test
    fun theOffersListShowsTheProgramsOfferAndItsDetailOpens() {
        val offers = waitFor { openRewards().childFragmentManager.findFragmentByTag("offers")?.view?.findViewById<RecyclerView>(R.id.rewards_and_offers_list_view) }
        val row = waitFor { (0 until offers.childCount).map { offers.getChildAt(it) }.firstOrNull { "Free coffee" in texts(it) } }
        row.performClick()
        val detail = waitFor { TestBackend.shownFragment<OfferDetailFragment>(main) }
        waitFor { texts(detail.requireView()).takeIf { "Coffee is free with any burger" in it } }
    }

    @Test
    fun theRewardsListShowsTheProgramsRewardAndItsDetailOpens() {
        // The switch shows the rewards, which list the program's reward with its value.
        val rewards = openRewards()
        // Its sides are named rewards and offers (they read "No" and "Yes").
        assertEquals(listOf(rewards.getString(R.string.mgn_rewards_switch_rewards), rewards.getString(R.string.mgn_rewards_switch_offers)),
            listOf(R.id.label_left, R.id.label_right).map { rewards.requireView().findViewById<TextView>(it).text.toString() })
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)) // past the switch's tap debounce
        rewards.requireView().findViewById<View>(R.id.motion_layout).performClick()
        val list = waitFor { rewards.childFragmentManager.findFragmentByTag("rewards")?.view?.findViewById<RecyclerView>(R.id.rewards_and_offers_list_view) }
        val row = waitFor { (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { "Free fries" in texts(it) } }
        assertTrue(texts(row).containsAll(listOf("Spend 500 points", "$4.00")))

        // The reward's row opens its detail.
        row.performClick()
        val detail = waitFor { TestBackend.shownFragment<OfferDetailFragment>(main) }
        waitFor { texts(detail.requireView()).takeIf { "Free fries" in it } }
    }

    @Test
    fun cancelOnAFailedLoadsPlaceholderKeepsTheScreen() {
        val rewards = openRewards()
        val offers = rewards.childFragmentManager.findFragmentByTag("offers")!!.requireView()
        val list = offers.findViewById<RecyclerView>(R.id.rewards_and_offers_list_view)
        waitFor { (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { "Free coffee" in texts(it) } }
        // The load failed: the list holds the reload placeholder, whose cancel button is tapped.
        (offers.findViewById<View>(R.id.view_rewards_and_offers) as RewardsAndOffersView).render(RewardsAndOffersView.ViewState(
            isLoading = false, rewardsAndOffers = null, rewardAndOffersRenderType = RewardsAndOffersView.RewardsAndOffersRenderType.ShowAllOffers, isShowReload = true))
        TestBackend.click(waitFor { list.findViewById<View>(R.id.btn_negative) })
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(TestBackend.shownFragment<RewardsAndOffersWithCardFragment>(main) != null)
    }

    @Test
    fun theScreenMadeAgainOnItsOffersHidesTheRewardsSide() {
        val rewards = openRewards()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)) // past the switch's tap debounce
        rewards.requireView().findViewById<View>(R.id.motion_layout).performClick()
        waitFor { rewards.childFragmentManager.findFragmentByTag("rewards")?.view }
        // Its view made again (as when a screen opened over it closes): it opens on the offers, with the rewards hidden.
        rewards.parentFragmentManager.beginTransaction().detach(rewards).commitNow()
        rewards.parentFragmentManager.beginTransaction().attach(rewards).commitNow()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(false, true), listOf("offers", "rewards").map { rewards.childFragmentManager.findFragmentByTag(it)!!.isHidden })
    }

}
