/*
 * Declares an abstract base class holding only one private, constant label.
 */
package app.ads.agent

abstract class AdsBase {

    private val label: String = ""
}
