/*
 * Response model that adds nothing to the CodeData base fields.
 */
package com.dalvovia.android.center.data

import com.dalvovia.baselibrary.CodeData

class UnBindData : CodeData()
