/*
 * Keeps a list of explain items in LiveData, so observers get the latest list. The LiveData is
 * made on the first read of explainBean. set() writes through that same getter, so it works
 * whether or not anything has read the list before.
 */
package com.dalvovia.android.game.viewmodule

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.dalvovia.android.game.data.ExplainBean

class ExplainBeanViewModule : ViewModel() {

    private var explainBeanLiveData: MutableLiveData<List<ExplainBean.DataBean.ListBean>>? = null

    val explainBean: LiveData<List<ExplainBean.DataBean.ListBean>>
        get() {
            if (explainBeanLiveData == null) {
                explainBeanLiveData = MutableLiveData()
            }
            // The `!!` cannot fail here: the branch above fills the field when it is null, and
            // nothing in this class clears it again.
            return explainBeanLiveData!!
        }

    /**
     * Goes through explainBean, whose getter creates the LiveData if no one has read it yet.
     */
    fun set(bean: List<ExplainBean.DataBean.ListBean>){
        (explainBean as MutableLiveData).value = bean
    }
}
