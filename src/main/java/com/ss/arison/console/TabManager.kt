/*
 * Manages a row of tabs inside a console dock, where each tab pairs a page in a shared container
 * with a title view in the title bar. tabPageList keeps the tabs in display order. createView2
 * inflates the layout and, in window mode, registers the home page as entry 0. createTab appends a
 * tab and selects it, while removeTab drops one and selects the last tab left. showTab hides every
 * page but the chosen one, styles titles through setTabVisible and shows the keyboard only on
 * index 0.
 */
package com.ss.arison.console

import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.ss.aris.open.console.impl.AdvanceConsole
import com.ss.aris.open.console.impl.ITab
import com.ss.aris.open.pipes.entity.Pipe
import com.ss.arison.R

abstract class TabManager : AbstractTabView() {
	
	lateinit var context: Context
	private lateinit var mView: View
	private lateinit var newWindowContainer: ViewGroup
	private lateinit var titlebar: ViewGroup
	private var typeface: Typeface? = null
	/**
	 * Index of the visible entry: 0 means home, and removeTab sets -1 so that the next showTab
	 * always runs.
	 */
	private var currentTab: Int = 0
	
	private val tabPageList = ArrayList<TabEntry>()
	
	lateinit var console: AdvanceConsole
	
	/**
	 * Replaces everything in the page container with the given view and reuses the first title-bar
	 * child's label and close button for it. tabPageList is left unchanged.
	 */
	fun showWindow(view: View, title: String, onClosed: () -> Unit) {
		/* Clear the view's current parent */
		(view.parent as? ViewGroup)?.apply {
			removeAllViews()
		}
		
		val childParams = ViewGroup.LayoutParams(
			ViewGroup.LayoutParams.WRAP_CONTENT,
			ViewGroup.LayoutParams.WRAP_CONTENT
		)
		newWindowContainer.removeAllViews()
		newWindowContainer.addView(view, childParams)
		
		val titleView = titlebar.getChildAt(0)
		
		titleView.findViewById<TextView>(R.id.titlebar_label).apply {
			setText(title)
		}
		
		titleView.findViewById<View>(R.id.titlebar_btn_close).apply {
			visibility = View.VISIBLE
			setOnClickListener { onClosed() }
		}
	}
	
	override fun attachConsole(console: AdvanceConsole) {
		this.console = console
	}
	
	private fun removeTab(tab: TabEntry) {
		newWindowContainer.removeView(tab.view)
		titlebar.removeView(tab.titleView)
		tabPageList.remove(tab)
		
		// Always jumps to the last remaining tab; with an empty list this is -1 and hides all
		// pages. The old index no longer names the same tab, so it does not stop the switch.
		currentTab = -1
		showTab(tabPageList.size - 1)
	}
	
	override fun setColors(textColor: Int, backgroundColor: Int) {
		updateTabs(textColor)
	}
	
	abstract fun inflateView(context: Context, parent: ViewGroup?): View
	
	override fun createView2(
		context: Context,
		parent: ViewGroup?,
		windowMode: Boolean
	): View {
		this.context = context
		val view = inflateView(context, parent)
		newWindowContainer = view.findViewById<ViewGroup>(R.id.terminal_new_window)
		titlebar = view.findViewById(R.id.bar)
		
		mView = view
		
		// The home page gets no title view of its own: the title bar's first child serves as its
		// tab, with the close button hidden.
		if (windowMode) {
			val homePage = LayoutInflater.from(context)
				.inflate(R.layout.layout_terminal_console_view, newWindowContainer, false)
			newWindowContainer.addView(homePage)
			
			val homeTab = titlebar.getChildAt(0)
			val withoutButtonClose = homeTab.findViewById<View>(R.id.titlebar_btn_close)
			withoutButtonClose.visibility = View.GONE
			onHomeTabCreated(homeTab)
			
			tabPageList.add(
				0,
				TabEntry(homePage, homeTab)
			)
			
			homeTab.setOnClickListener {
				showTab(0)
			}
		}
		
		return view
	}
	
	open fun onHomeTabCreated(homeTab: View) {
	
	}
	
	fun findView(id: Int): View {
		return mView.findViewById(id)
	}
	
	override fun createTab(view: View, pipe: Pipe): ITab? {
		val childLayoutParams = ViewGroup.LayoutParams(
			ViewGroup.LayoutParams.MATCH_PARENT,
			ViewGroup.LayoutParams.MATCH_PARENT
		)
		newWindowContainer.addView(view, childLayoutParams)
		
		// The title takes the typeface from the last setTypeface call, so tabs created later match
		// the existing ones.
		val titleView = LayoutInflater.from(context)
			.inflate(titleLayoutId, titlebar, false)
		
		val label = titleView.findViewById<TextView>(R.id.titlebar_label).apply {
			text = pipe.displayName
			
			this@TabManager.typeface?.let {
				setTypeface(it)
			}
		}
		
		titlebar.addView(titleView)
		val tab = TabEntry(view, titleView)
		
		titleView.findViewById<View>(R.id.titlebar_btn_close).setOnClickListener {
			removeTab(tab)
		}
		
		// The index is looked up at click time because removals shift positions. A tab that was
		// already removed gives -1 and is ignored.
		titleView.setOnClickListener {
			tabPageList.indexOf(tab)
				.takeIf { it >= 0 }
				?.let(::showTab)
		}
		
		tabPageList.add(tab)
		// The new tab becomes current. With a home entry and one earlier tab, it lands at index 2.
		// Without window mode, the first tab lands at 0 and is treated as home.
		showTab(tabPageList.size - 1)
		
		return object : ITab {
			override fun getThemeColor(): Int {
				return this@TabManager.getDefaultColor()
			}
			
			override fun setTitle(text: String) {
				label.text = text
			}
			
			override fun close() {
				removeTab(tab)
			}
		}
	}
	
	open fun getDefaultColor() = android.graphics.Color.BLACK
	
	/**
	 * @return layout resource id of a tab title
	 */
	abstract val titleLayoutId: Int
	
	/**
	 * console must be attached first, since reading the lateinit property throws otherwise.
	 * Passing the current index returns at once.
	 */
	private fun showTab(index: Int) {
		if (index == currentTab) {
			return
		}
		
		currentTab = index
		
		for (i in tabPageList.indices) {
			val tab = tabPageList[i]
			val view = tab.view
			val titleView = tab.titleView
			
			if (i == index) {
				view.visibility = View.VISIBLE
			} else {
				view.visibility = View.GONE
			}
			
			setTabVisible(titleView, i == index)
		}
		
		if (index == 0) {
			console.showInputMethod(true)
		} else {
			console.hideInputMethod(true)
		}
	}
	
	/**
	 * Calls setTabVisible again for every title, and only the entry at currentTab is marked
	 * visible.
	 */
	private fun updateTabs(textColor: Int) {
		for (i in tabPageList.indices) {
			val tab = tabPageList[i]
			val titleView = tab.titleView
			
			setTabVisible(titleView, i == currentTab)
		}
	}
	
	abstract fun setTabVisible(titleView: View, visible: Boolean)
	
	private fun applyTitleTypeface(typeface: Typeface) {
		for (i in tabPageList.indices) {
			val tab = tabPageList[i]
			val titleView = tab.titleView
			
			titleView.findViewById<TextView>(R.id.titlebar_label).apply {
				setTypeface(typeface)
			}
		}
	}
	
	/**
	 * The headers get the typeface through the base class, the stored copy serves tabs created
	 * later, and existing titles are updated now.
	 */
	override fun setTypeface(typeface: Typeface) {
		super.setTypeface(typeface)
		this.typeface = typeface
		applyTitleTypeface(typeface)
	}
	
	/**
	 * Also true at start, since currentTab begins at 0 and createView2 never calls showTab.
	 */
	fun isHomeSelected() = currentTab == 0
	
	class TabEntry(val view: View, val titleView: View)
}
