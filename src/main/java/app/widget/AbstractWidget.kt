/*
 * Joins the ArisWidget base and the AnimatedWidget interface into one abstract widget type.
 */
package app.widget

import com.ss.aris.open.widget.ArisWidget

abstract class AbstractWidget : ArisWidget(), AnimatedWidget
