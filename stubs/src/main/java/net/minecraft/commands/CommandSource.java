// Stand-in for Minecraft's net.minecraft.commands.CommandSource: where a command's feedback goes.
package net.minecraft.commands;

import net.minecraft.network.chat.Component;

public interface CommandSource {
    CommandSource NULL = new CommandSource() {
        public void sendSystemMessage(Component message) { }

        public boolean acceptsSuccess() { return false; }

        public boolean acceptsFailure() { return false; }

        public boolean shouldInformAdmins() { return false; }
    };

    void sendSystemMessage(Component message);

    boolean acceptsSuccess();

    boolean acceptsFailure();

    boolean shouldInformAdmins();
}
