/*
 * Defines the events the communication preference view emits, one class per toggle, each carrying
 * the new switch state. Each subclass writes its own equals, hashCode and toString over its single
 * flag. Two events of the same class are therefore equal whenever enable matches, as with a data
 * class.
 */
package com.lorlalin.shared.features.communication_preference

sealed class CommunicationPreferenceEvent {
    class OnChangeReceiveEmailNotifications(val enable: Boolean) : CommunicationPreferenceEvent() {
        override fun toString(): String = "OnChangeReceiveEmailNotifications(enable=$enable)"

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is OnChangeReceiveEmailNotifications) return false

            if (enable != other.enable) return false

            return true
        }

        override fun hashCode(): Int {
            // Maps true to 1 and false to 0, which agrees with equals. Events of different classes
            // with the same flag share a hash but never compare equal.
            return if (enable) 1 else 0
        }
    }

    class OnReceiveNotifications(val enable: Boolean) : CommunicationPreferenceEvent() {
        override fun toString(): String = "OnReceiveNotifications(enable=$enable)"

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is OnReceiveNotifications) return false

            if (enable != other.enable) return false

            return true
        }

        override fun hashCode(): Int {
            return if (enable) 1 else 0
        }
    }

    class OnPushNotifications(val enable: Boolean) : CommunicationPreferenceEvent() {
        override fun toString(): String = "OnPushNotifications(enable=$enable)"

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is OnPushNotifications) return false

            if (enable != other.enable) return false

            return true
        }

        override fun hashCode(): Int {
            return if (enable) 1 else 0
        }
    }
}
