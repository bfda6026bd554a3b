/*
 * Hosts the main screen: a pager whose four tabs hold the inbox, candidates, campaigns and group
 * tag fragments, a side drawer that lists the user's inboxes plus a profile entry, and a search
 * button. onCreate wires the drawer and toolbar, builds the pager and tabs in setupViews, and then
 * asks in the background for token info, which stores the session token and starts the WebSocket.
 * Each page change updates the title, the network folder and the search button's tag, and can show
 * a hint the first time a tab is seen. Drawer inbox items use each inbox's hashCode as their menu
 * id, and both refreshNavigationMenu and the drawer listener depend on that. While the activity is
 * started, an EventBus string event rebuilds those items.
 */
package com.dorvazo.android.views.activity

import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.viewpager.widget.ViewPager

import com.google.android.material.navigation.NavigationView
import com.google.android.material.tabs.TabLayout
import com.dorvazo.android.R
import com.dorvazo.android.adapter.HomePagerAdapter
import com.dorvazo.android.network.NetworkConfig
import com.dorvazo.android.network.authentication.AuthenticationResponse
import com.dorvazo.android.network.authentication.UserInbox
import com.dorvazo.android.network.client.createRetrofit
import com.dorvazo.android.network.client.ServiceFactory
import com.dorvazo.android.network.customer.CustomerApi
import com.dorvazo.android.network.user.UserService
import com.dorvazo.android.network.websocket.WebSocketManager
import com.dorvazo.android.views.customview.HackyViewPager
import com.dorvazo.android.views.fragments.campaigns.CampaignsFragment
import com.dorvazo.android.views.fragments.candidates.CandidatesFragment
import com.dorvazo.android.views.fragments.grouptag.GroupTagMainFragment
import com.dorvazo.android.views.fragments.inbox.InboxFragment

import app.util.AnalyticsHelper
import app.util.InboxType
import app.util.SessionPrefs
import app.util.Utils

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.observers.DisposableSingleObserver
import io.reactivex.schedulers.Schedulers

import it.sephiroth.android.library.tooltip.Tooltip

class DashboardActivity : BaseActivity() {

    override fun onBackPressed() {
        // Page 3 is the group tag page. If no fragment is registered for it, or if handleBackPress
        // returns true, the method returns and the activity stays open. Only otherwise does the
        // default back handling run.
        if (viewPager.currentItem == 3) {
            val fragment = getFragmentAt(viewPager.currentItem) as GroupTagMainFragment?
            // The group tag page consumes the back press itself
            if (fragment == null || fragment.handleBackPress()) return
        }
        super.onBackPressed()
    }

    private lateinit var mDrawerLayout: DrawerLayout
    private lateinit var viewPager: HackyViewPager
    private lateinit var imgSearch: ImageView

    private lateinit var tabLayout: TabLayout
    private var inboxes: ArrayList<UserInbox>? = null
    private lateinit var navView: NavigationView
    private lateinit var userService: UserService
    private lateinit var titleTxt: TextView
    /**
     * Holds one icon per tab, in page order 0 to 3. Its size sets how many tabs setupViews gives a
     * custom view, and the same list goes to the pager adapter.
     */
    private val tabIconList = ArrayList<Int>().apply {
        add (R.drawable.tab_inbox_selected)
        add (R.drawable.tab_candidate_selected)
        add (R.drawable.tab_campaigns_selected)
        add (R.drawable.tab_tag_selected)
    }

    private var tooltip: Tooltip.TooltipView? = null

    /**
     * Order matters here. navView must be found before refreshNavigationMenu and setupViews use
     * it, and setSupportActionBar must run before supportActionBar is dereferenced.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_dashboard)
        userService = ServiceFactory().createUserService()
        mDrawerLayout = findViewById(R.id.drawer_layout)
        navView = findViewById(R.id.nav_view)
        navView.setNavigationItemSelectedListener(navItemListener)
        refreshNavigationMenu()
        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar!!.let {
            it.setDisplayHomeAsUpEnabled(true)
            // The home button shows a menu icon instead of an up arrow. onOptionsItemSelected
            // opens the drawer when it is tapped.
            it.setHomeAsUpIndicator(R.drawable.ic_menu)
        }
        setupViews()
        loadUserSession()
    }

    private fun loadUserSession() {
        // Token info comes back on the main thread. Only a successful response stores the session
        // token and the smsDisabled flag and then starts the WebSocket. On error the failure is
        // only logged, and the stored session values stay as they were.
        userDisposable = userService.getTokenInfo("true")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : DisposableSingleObserver<AuthenticationResponse>() {
                override fun onSuccess(authResponse: AuthenticationResponse) {
                    val service = createRetrofit().create(CustomerApi::class.java)
                    AnalyticsHelper.analyticsLogIn(this@DashboardActivity.lifecycleScope, service)

                    SessionPrefs.setSessionToken(authResponse.token)

                    // Update the smsDisabled property of SessionPrefs
                    SessionPrefs.smsDisabled = authResponse.smsDisabled

                    // Initialize the WebSocket
                    WebSocketManager.initialize(getApplication())
                }

                override fun onError(e: Throwable) {
                    timber.log.Timber.tag("setupUserSession").e(e)
                }
        })

    }
    /**
     * The view's tag holds the current page index, which setupViews and onPageSelected keep up to
     * date. That index becomes the "search" extra: page 2, for example, sends "3". A tag outside 0
     * to 3 opens SearchActivity with no extra, and a null tag opens nothing.
     */
    private var searchClickListener: (View) -> Unit = { view ->
        if (view.tag != null) {
            val position = view.tag as Int
            val intent = Intent(activity, SearchActivity::class.java)
            when (position) {
                0 -> intent.putExtra("search", "1")
                1 -> intent.putExtra("search", "2")
                2 -> intent.putExtra("search", "3")
                3 -> intent.putExtra("search", "4")
            }

            startActivity(intent)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                mDrawerLayout.openDrawer(Gravity.START)
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onStart() {
        super.onStart()
        // Registering here and unregistering in onStop means onInboxesUpdated only receives events
        // while the activity is started.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)

        // Disposes any pending token request so its callbacks no longer run once the activity
        // stops, then clears the field.
        userDisposable?.dispose()
        userDisposable = null
    }

    /**
     * InboxSyncFunction posts this key, on a background thread, after it stores a fresh inbox
     * list; the drawer then lists the new inboxes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onInboxesUpdated(event: String) {
        if (event == "AppConstants.KEYS.INBOXES_UPDATED") refreshNavigationMenu()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The WebSocket started in loadUserSession is logged out when the activity is destroyed.
        WebSocketManager.logOut()
    }

    /**
     * No hint is shown if the tab does not exist. In that case getTabTooltipText is never called,
     * so the stored first-visit flag is left unset.
     */
    private fun showTabTooltip(position: Int) {
        val tab: TabLayout.Tab? = tabLayout.getTabAt(position)

        if (tab != null) {
            val message = getTabTooltipText(position)

            if (message.isNotEmpty()) {
                showTooltip(tab.customView, message)
            }
        }
    }

    /**
     * Returns the hint for the tab the first time it is shown, otherwise an empty string.
     */
    private fun getTabTooltipText(position: Int): String {
        // Each page has its own stored key. The first call finds the key empty, stores "1" and
        // returns the hint, and every later call returns "". For example, the first visit to page
        // 1 returns candidates_hint and the second returns an empty string.
        return when (position) {
            0 -> {
                if (Utils.getStoredString("INBOX_TOOLTIP", "").isEmpty()) {
                    Utils.storeString("INBOX_TOOLTIP", "1")
                    getString(R.string.inbox_hint)
                } else {
                    ""
                }
            }
            1 -> {
                if (Utils.getStoredString("ADD_MEMBER_TOOLTIP", "").isEmpty()) {
                    Utils.storeString("ADD_MEMBER_TOOLTIP", "1")
                    getString(R.string.candidates_hint)
                } else {
                    ""
                }
            }
            2 -> {
                if (Utils.getStoredString("CAMPAIGNS_TOOLTIP", "").isEmpty()) {
                    Utils.storeString("CAMPAIGNS_TOOLTIP", "1")
                    getString(R.string.campaigns_hint)
                } else {
                    ""
                }
            }
            3 -> {
                if (Utils.getStoredString("GROUP_TAG_TOOLTIP", "").isEmpty()) {
                    Utils.storeString("GROUP_TAG_TOOLTIP", "1")
                    getString(R.string.group_tag_hint)
                } else {
                    ""
                }
            }
            else -> {
                ""
            }
        }
    }

    private fun setupViews() {
        timber.log.Timber.tag("LoginResponse").d("%s", Utils.getStoredString("LOGIN_RESPONSE", ""))

        // The search button starts visible, and its tag is 0 to match the initial page.
        imgSearch = findViewById<ImageView>(R.id.imgSearch)
            .apply { visibility = View.VISIBLE }
            .apply { tag = 0 }
            .apply { setOnClickListener(searchClickListener) }

        val loginResponse = Utils.getLoginResponse()
        val headerView = navView.getHeaderView(0)
        val userFirstNameTextView = headerView.findViewById<TextView>(R.id.user_first_name)
        userFirstNameTextView.setText(loginResponse.firstName)
        val phoneNumberTextView =  headerView.findViewById<TextView>(R.id.phone_number)
        phoneNumberTextView.setText(Utils.getFormattedPhone(loginResponse.customerIds))

        titleTxt = findViewById(R.id.txt_name)
        titleTxt.setText(R.string.inbox)

        // Create an adapter that knows which fragment should be shown on each page
        val adapter = HomePagerAdapter(supportFragmentManager, tabIconList, this)

        // Find the view pager that hosts the fragments
        viewPager = findViewById(R.id.viewpager)

        // Set the adapter onto the view pager
        viewPager.setAdapter(adapter)
        // Passing the page count keeps every page's fragment alive. This lets getFragmentAt find
        // fragments that are off screen, such as the inbox fragment when the drawer switches inbox
        // from another page.
        viewPager.setOffscreenPageLimit(adapter.getCount()) // each fragment is preserved in memory
        viewPager.addOnPageChangeListener(pageChangeListener)
        viewPager.setPagingEnabled(false)

        //Find the tabs that will allow the user to switch views
        tabLayout = findViewById(R.id.tab_layout)
        // Linking the tabs to the pager creates one tab per adapter page. The loop below uses
        // tab!!, so the adapter must have at least as many pages as tabIconList has entries.
        tabLayout.setupWithViewPager(viewPager)

        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab) {
                timber.log.Timber.d("onTabReselected")
                // Reselecting the current tab scrolls that page's fragment back to the top, or
                // calls onReselected on the group tag page. The fragment must exist and be visible
                // for this to happen.
                when (viewPager.getCurrentItem()) {
                    0 -> {
                        var fragment = getFragmentAt(viewPager.getCurrentItem()) as InboxFragment?
                        if (fragment != null && fragment.isVisible) fragment.scrollToTop()
                    }
                    1 -> {
                        var fragment = getFragmentAt(viewPager.getCurrentItem()) as CandidatesFragment?
                        if (fragment != null && fragment.isVisible) fragment.scrollToTop()
                    }
                    2 -> {
                        var fragment = getFragmentAt(viewPager.getCurrentItem()) as CampaignsFragment?
                        if (fragment != null && fragment.isVisible) fragment.scrollToTop()
                    }
                    3 -> {
                        var fragment = getFragmentAt(viewPager.getCurrentItem()) as GroupTagMainFragment?
                        if (fragment != null && fragment.isVisible) fragment.onReselected()
                    }
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                // Marks the icon of the tab being left as unselected, and onTabSelected below
                // marks the new one as selected. Together they keep exactly one icon in the
                // selected state.
                tab?.customView?.findViewById<ImageView>(R.id.img_tab_icon)?.setSelected(false)
            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                tab?.customView?.findViewById<ImageView>(R.id.img_tab_icon)?.setSelected(true)
            }
        })

        for (i in 0 until tabIconList.size) {
            val tab = tabLayout.getTabAt(i)
            val tabCustomView = LayoutInflater.from(activity).inflate(R.layout.tab_layout_home, null)
            val imgTabIcon = tabCustomView.findViewById<ImageView>(R.id.img_tab_icon)
            imgTabIcon.setImageResource(tabIconList[i])
            val txtRedDot = tabCustomView.findViewById<TextView>(R.id.txtRedDot)
            txtRedDot.visibility = View.INVISIBLE
            // The selection listener is added only after the tabs exist, so it does not mark the
            // first tab. This line marks it by hand.
            imgTabIcon.setSelected(i == 0)
            tab!!.setCustomView(tabCustomView)
        }

        viewPager.currentItem = 0
        // The pager already shows page 0, so no onPageSelected brings its first-visit hint.
        showTabTooltip(0)
    }

    /**
     * Switches to the given page only if the adapter has that many pages.
     *
     * @param position
     */
    private fun setCurrentPageSafely(position: Int) {
        // The page changes only when the adapter exists and has more pages than position. With 4
        // pages, position 0 switches to the inbox page and position 4 is ignored.
        if (viewPager.adapter != null) {
            if (viewPager.adapter!!.count > position) {
                viewPager.currentItem = position
            }
        }
    }

    /**
     * Gets a [Fragment] by position.
     *
     * @param   position       Position of the desired fragment.
     * @return  instance of Fragment at specified position
     */
    fun getFragmentAt(position: Int): Fragment? {
        // The result is null when no fragment is registered under this tag, for example before the
        // pager has created that page. Callers check for null before using it.
        val fragmentTag = buildFragmentTag(viewPager.id, position.toLong())

        return supportFragmentManager.findFragmentByTag(fragmentTag)
    }

    /**
     * Shows the tooltip bubble for a tab
     *
     * @param view the view the tooltip is anchored to
     * @param message
     */
    private fun showTooltip(view: View?, message: String): Unit {
        // Hides any tooltip that is still showing, so that only the latest one stays on screen.
        if (tooltip != null && tooltip!!.isShown) {
            tooltip!!.hide()
        }

        // The tooltip sits below the anchor view and closes after 3000 ms. Its width is capped at
        // 80% of the screen width: a 1080 px wide screen gives 864 px.
        val builder = Tooltip.Builder(101)
            .anchor(view, Tooltip.Gravity.BOTTOM)
            .closePolicy(Tooltip.ClosePolicy().insidePolicy(true, false).outsidePolicy(true, false), 3000L)
            .activateDelay(2000L)
            .showDelay(150L)
            .text(message)
            .maxWidth(Utils.getScreenWidth(activity) * 80 / 100)
            .withArrow(true)
            .withOverlay(false)
            .withStyleId(R.style.TooltipLayoutNewStyle)
            .floatingAnimation(Tooltip.AnimationBuilder.DEFAULT)
            .build()

        tooltip = Tooltip.make(this, builder)
        tooltip!!.show()
    }

    private var pageChangeListener: ViewPager.OnPageChangeListener = object : ViewPager.OnPageChangeListener {
        override fun onPageScrollStateChanged(state: Int) {}

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

        // The search button's tag is updated so searchClickListener knows which page to search.
        // NetworkConfig.folder is set only for pages 0 and 1, so on pages 2 and 3 it keeps the
        // value from the last of those two pages.
        override fun onPageSelected(index: Int) {
            showTabTooltip(index)

            imgSearch.setVisibility(View.VISIBLE)
            imgSearch.setTag(index)

                when (index) {
                    0 -> {
                        titleTxt.setText(getString(R.string.inbox))
                        NetworkConfig.folder = InboxType.INBOX
                    }
                    1 -> {
                        titleTxt.setText(getString(R.string.candidates_title))
                        NetworkConfig.folder = InboxType.CANDIDATES
                    }
                    2 -> {
                        titleTxt.setText(getString(R.string.campaigns_title))
                    }
                    3 -> {
                        titleTxt.setText(getString(R.string.tags))
                    }
                }
        }
    }

    private var navItemListener = object : NavigationView.OnNavigationItemSelectedListener {
        override fun onNavigationItemSelected(item: MenuItem): Boolean {

            println("Click" + item.getTitle())

            // The profile item opens ProfileActivity and returns false, so it is not shown as the
            // selected item.
            if (item.getItemId() == R.id.nav_profile) {
                val intent = Intent(activity, ProfileActivity::class.java)
                startActivity(intent)
                mDrawerLayout.closeDrawers()
                return false
            }

            // Drawer item ids are inbox hashCodes, so the clicked item is found by matching
            // hashCode. The match makes that inbox current, moves to page 0 and reloads the inbox
            // fragment if it is visible. An id that matches nothing returns false.
            for (inbox in Utils.getUserInboxes()) {
                if (inbox.hashCode() == item.getItemId()) {
                    Utils.setCurrentInbox(inbox)
                    setCurrentPageSafely(0)
                    val fragment = getFragmentAt(viewPager.getCurrentItem()) as InboxFragment?

                    if (fragment != null && fragment.isVisible) {
                        fragment.reload()
                    }

                    mDrawerLayout.closeDrawers()
                    return true
                }
            }
            return false
        }
    }

    private fun refreshNavigationMenu() {
        val menu = navView.getMenu()

        // Before the new list is read, items added for the previous list are removed by their
        // hashCode ids. This way repeated refreshes do not pile up duplicates. On the first call
        // inboxes is null and nothing is removed.
        inboxes?.map { inbox ->
            menu.removeItem(inbox.hashCode())
        }

        inboxes = Utils.getUserInboxes()
        val selected = Utils.getCurrentInbox()
        var item: MenuItem

        // Each inbox is added to the inboxes group with its hashCode as item id. TEAM accounts get
        // the all-inbox icon and other accounts the single-inbox icon. The inbox equal to the
        // current one is shown as checked.
        for (inbox in inboxes!!) {
            if (inbox.accountType == "TEAM") {
                item = menu.add(R.id.nav_section_inboxes, inbox.hashCode(), Menu.NONE, inbox.accountName)
                    .setCheckable(true)
                item.setIcon(getDrawable(R.drawable.ic_all_inbox))
                if (selected == inbox) navView.setCheckedItem(inbox.hashCode())
            } else {
                item = menu.add(R.id.nav_section_inboxes, inbox.hashCode(), Menu.NONE, inbox.accountName)
                    .setCheckable(true)
                item.setIcon(getDrawable(R.drawable.ic_inbox))
                if (selected == inbox) navView.setCheckedItem(inbox.hashCode())
            }
        }

        val profileItem = menu.findItem(R.id.nav_profile)
        profileItem.setIcon(getDrawable(R.drawable.ic_account_circle))
    }

    private var userDisposable: Disposable? = null

    companion object {
        /** Builds the tag under which the pager adapter registers the fragment of a page. */
        fun buildFragmentTag(viewId: Int, id: Long): String {
            // Tags follow the form "android:switcher:" + view id + ":" + page. Page 3 of the
            // pager, for example, ends in ":3".
            return "android:switcher:" + viewId + ":" + id
        }
    }
}
