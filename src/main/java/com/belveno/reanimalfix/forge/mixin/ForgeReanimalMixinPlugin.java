package com.belveno.reanimalfix.forge.mixin;

import com.belveno.reanimalfix.mixin.AbstractReanimalMixinPlugin;

import net.minecraftforge.fml.loading.LoadingModList;

/** Forge variant: looks for the Re:Animal mod in the loader's mod list. */
public final class ForgeReanimalMixinPlugin extends AbstractReanimalMixinPlugin {
    @Override
    protected boolean isReanimalLoaded() {
        // Checks the loading mod list by id, which is available before mixins are applied.
        return LoadingModList.get().getModFileById("reanimal") != null;
    }
}
