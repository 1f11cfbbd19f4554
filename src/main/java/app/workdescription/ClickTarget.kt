package app.workdescription

/** What ViewClickListener with action 0 clicks. */
interface ClickTarget {
    fun onClick()
}
