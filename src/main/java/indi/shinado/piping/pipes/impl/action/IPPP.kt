/*
 * Declares one no-argument hook, testPPP, for implementing classes to provide.
 */
package indi.shinado.piping.pipes.impl.action

interface IPPP {
    fun testPPP()
}
