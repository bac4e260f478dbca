package com.belveno.reanimalfix.mixin;

import java.util.List;
import java.util.Set;

import org.objectweb.asm.tree.ClassNode;
import org.spongepowered.asm.mixin.extensibility.IMixinConfigPlugin;
import org.spongepowered.asm.mixin.extensibility.IMixinInfo;

/**
 * Mixin config plugin: the mixins of its config apply only when Re:Animal is loaded, since they fix
 * its mobs. Each loader variant answers {@link #isReanimalLoaded()} from its own mod list.
 */
public abstract class AbstractReanimalMixinPlugin implements IMixinConfigPlugin {

    /** True if the Re:Animal mod (id "reanimal") is loaded. */
    protected abstract boolean isReanimalLoaded();

    @Override
    public boolean shouldApplyMixin(String targetClassName, String mixinClassName) {
        // Target and mixin names are ignored: either every mixin of this config applies or none
        // does, depending only on whether Re:Animal is loaded.
        return isReanimalLoaded();
    }

    @Override
    public void onLoad(String mixinPackage) {
    }

    @Override
    public String getRefMapperConfig() {
        // Null keeps the refmap named in the mixin config.
        return null;
    }

    @Override
    public void acceptTargets(Set<String> myTargets, Set<String> otherTargets) {
    }

    @Override
    public List<String> getMixins() {
        // Null adds no mixins beyond those listed in the config.
        return null;
    }

    @Override
    public void preApply(String targetClassName, ClassNode targetClass, String mixinClassName, IMixinInfo mixinInfo) {
    }

    @Override
    public void postApply(String targetClassName, ClassNode targetClass, String mixinClassName, IMixinInfo mixinInfo) {
    }
}
