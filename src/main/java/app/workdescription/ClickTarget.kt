package app.workdescription

/** What ViewClickListener with id 0 clicks. */
interface ClickTarget {
    fun onClick()
}
