// Stands in for QuickSideBar's touch listener (com.bigkoo:quicksidebar), which no registry here serves.
package sidebar

/** Told which letter of a QuickSideBarView is under the finger, and when touching starts or ends. */
interface QuickSideBarTouchListener {
    fun onLetterChanged(letter: String, position: Int, y: Float)

    fun onLetterTouching(touching: Boolean)
}
