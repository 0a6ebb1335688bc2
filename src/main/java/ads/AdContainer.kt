package ads

/**
 * A screen that holds an interstitial and is told each console command (pipe) that ran.
 */
interface AdContainer {
  fun isAdReady(): Boolean
  fun onPipeExecuted(pipeId: Int)
}
