/*
 * Holds a video's URL, two codes, a code type and an fid.
 */
package com.dalvovia.android.work.data

class VideoUtilsBean {

    var videourl: String? = null
    var vidcode2: String? = null
    var vidcode: String? = null
    var vcodetype: Int = 0
    var fid: Int = 0
}
