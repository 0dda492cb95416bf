/*
 * Tap handler for node selection that ignores the node it receives.
 */
package app.node

import com.t.p.models.network.response.ResponseNodeListPro

internal object NoOpNodeSelectListener : (ResponseNodeListPro.NodeData) -> Unit {
    override fun invoke(p1: ResponseNodeListPro.NodeData) = Unit
}
