// Stand-in for SmartRefreshLayout 1.x com.scwang.smartrefresh.layout.constant.SpinnerStyle: how a
// header/footer moves; the stand-in layout moves it with the content (Translate).
package com.scwang.smartrefresh.layout.constant

enum class SpinnerStyle {
    Translate
}
