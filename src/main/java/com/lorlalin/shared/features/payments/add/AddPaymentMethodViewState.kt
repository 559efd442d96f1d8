/*
 * Screen state compared only by the loading flag. Two instances with the same isLoading value are
 * equal and share a hash of 1 for true or 0 for false.
 */
package com.lorlalin.shared.features.payments.add

class AddPaymentMethodViewState constructor(
        val isLoading: Boolean = false
)
{
    override fun equals( other: Any? ): Boolean
    {
        if( this === other ) return true
        if( other !is AddPaymentMethodViewState ) return false
        
        if( isLoading != other.isLoading ) return false
        return true
    }
    
    override fun hashCode(): Int
    {
        var result = if( isLoading ) 1 else 0
        return result
    }
    
    override fun toString(): String = "ViewState(isLoading=$isLoading)"
}
