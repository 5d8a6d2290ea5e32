// Stand-in for Minecraft's net.minecraft.commands.CommandSource (1.20.1): something that receives command feedback.
package net.minecraft.commands;

import net.minecraft.network.chat.Component;

public interface CommandSource {
    /** NULL: receives nothing */
    CommandSource f_80164_ = new CommandSource() {
        @Override
        public boolean m_6999_() {
            return false;
        }

        @Override
        public boolean m_7028_() {
            return false;
        }

        @Override
        public boolean m_6102_() {
            return false;
        }
    };

    /** sendSystemMessage */
    default void m_213846_(Component message) {
    }

    /** acceptsSuccess */
    default boolean m_6999_() {
        return true;
    }

    /** acceptsFailure */
    default boolean m_7028_() {
        return true;
    }

    /** shouldInformAdmins */
    default boolean m_6102_() {
        return false;
    }
}
