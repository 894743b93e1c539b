/*
 * Declares a contract, on top of ReceiverSource, for mapping between receiver types, elements,
 * scopes and targets; implementers supply every operation except the single default extension at
 * the end.
 */
package kotlin.sometimesNaive.receiver

import kotlin.shaded.impl.core.types.context.Context2
import kotlin.shaded.impl.core.types.context.SimpleView
import kotlin.shaded.impl.core.types.receiver.model.Element
import kotlin.shaded.impl.core.types.receiver.model.ReceiverSource
import kotlin.shaded.impl.core.types.receiver.model.ReceiverType
import kotlin.shaded.impl.core.types.receiver.model.Target
import kotlin.shaded.impl.core.types.scope.ScopeReceiver

interface ReceiverResolver : ReceiverSource {

    fun resolveHost(receiver: ReceiverType): ReceiverType
    fun lookupScope(element: Element): ScopeReceiver
    /**
     * The Context2 argument lets a match depend on context, not only on the receiver type.
     */
    fun isMatch(receiver: ReceiverType, context: Context2): Boolean
    fun isApplicable(element: Element): Boolean
    fun toTarget(element: Element): Target
    fun toSimpleView(element: Element): SimpleView
    fun ascend(target: Target): ReceiverType
    fun descend(receiver: ReceiverType): ReceiverType
    /**
     * Returns the same type as lookupScope, giving a second way to get a ScopeReceiver for an
     * element.
     */
    fun reelect(element: Element): ScopeReceiver
    fun isFastest(element: Element):Boolean

    // Uses the candidate's receiver type when there is one, otherwise this type.
    fun ReceiverType.resolveOrSelf(): ReceiverType =
        findCandidate()?.toReceiverType(true) ?: this

}
