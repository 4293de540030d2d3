/*
 * Base fragment that loads data only after its view exists and the page is shown to the user.
 * onCreateView inflates the layout chosen by the subclass, marks the view ready and creates the
 * presenter. setUserVisibleHint and onActivityCreated both check whether to load, so loading
 * happens whichever of the two comes last. lazyLoad runs each time the page is visible and has a
 * view, not just once. onDestroyView clears both flags, so a recreated view loads again.
 */
package com.dalvovia.baselibrary

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.fragment.app.Fragment

abstract class LazyLoadFragment<T : BasePresenter> : Fragment() {
    protected var isInit: Boolean = false //标记是否视图已经加载完毕
    protected var isLoad: Boolean = false//标记是否数据已经加载完毕
    var savedInstanceState: Bundle? = null
    var mBasePresenter: T? = null

    protected abstract fun setContentView(): Int

    abstract fun setPresenter(): T

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        this.isCanLoadData()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(setContentView(), container, false)
        this.isInit = true
        this.savedInstanceState = savedInstanceState
        // A new presenter is made every time the view is recreated.
        this.mBasePresenter = setPresenter()
        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        this.isCanLoadData()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        this.isInit = false
        this.isLoad = false
    }

    /**
     * Does nothing before onCreateView; a page hidden after a load calls stopLoad.
     */
    private fun isCanLoadData() {
        if (!this.isInit) {
            return
        }
        if (this.userVisibleHint) {
            lazyLoad()
            isLoad = true
        } else {
            //当前页面不可见
            if (isLoad) {
                stopLoad()
            }
        }

    }

    /**
     * 视图已经加载完毕，并且展示在前台才会在重写此方法，进行数据加载
     */
    protected abstract fun lazyLoad()

    protected fun stopLoad() {

    }

    protected fun showToast(message: String) {
        // Empty or blank-free empty messages show no toast.
        if (!TextUtils.isEmpty(message)) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
        }
    }
}
