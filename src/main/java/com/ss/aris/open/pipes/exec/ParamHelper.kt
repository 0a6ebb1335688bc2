/*
 * Splits a command line into a keyword (the first space-separated token), a body running up to the
 * first dash, and space-separated params from that dash on. The params can be read back as
 * key/value pairs or rejoined into one string.
 */
package com.ss.aris.open.pipes.exec

class ParamHelper(var input: String) {
    var keyword: String = ""
    var body: String = ""
    var length = 0
    var params : Array<String> = arrayOf()

    init {
        // The first dash is searched in the whole input, including the keyword. A result of 0 or
        // -1 takes the else branch, so everything after the keyword becomes the body.
        val paramIndex = input.indexOf("-")
        val splits = input.split(" ").toTypedArray()

        keyword = splits[0]

        val keywordLen = keyword.length
        if (keywordLen < input.length) {
            if (paramIndex > 0) {
                if (paramIndex > keywordLen)
                    // Body keeps its spaces: "open app -a x" gives body " app " and params ["-a",
                    // "x"].
                    body = input.substring(keywordLen, paramIndex)
                params = input.substring(paramIndex).split(" ").toTypedArray()
            } else {
                body = input.substring(keywordLen, input.length)
            }
        }
    }

    fun parameterMap(): Map<String, String> {
        val map = HashMap<String, String>()
        if (params.size > 0) {
            var i = 0
            // Params are paired in order, so the loop runs size/2 times. For example,
            // ["-a","x","-b"] gives {"-a":"x"}, and the unpaired "-b" is dropped. A repeated key
            // keeps its last value.
            while (i < params.size / 2) {
                val index = 2 * i
                map[params[index]] = if (index + 1 >= params.size) "" else params[index + 1]
                i++
            }
        }
        return map
    }

    fun params(): String {
        val buffer = StringBuilder()
        for (param in params) {
            buffer.append(param).append(" ")
        }
        return if (buffer.isEmpty()) "" else buffer.substring(0, buffer.length - 1)
    }
}
