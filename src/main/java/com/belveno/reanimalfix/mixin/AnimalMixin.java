/*
 * Forces far-away animals of configured types to report that they may be removed, so the game's
 * despawn check can discard them when the config enables it.
 */
package com.belveno.reanimalfix.mixin;

import com.belveno.reanimalfix.core.ReanimalFixConfig;

import net.minecraft.world.entity.animal.Animal;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(Animal.class)
public abstract class AnimalMixin {

    @Inject(method = "removeWhenFarAway", at = @At("HEAD"), cancellable = true)
    private void reanimalfix$allowDespawn(double distanceToClosestPlayer, CallbackInfoReturnable<Boolean> cir) {
        if (!ReanimalFixConfig.despawnFarAway) return;
        Animal self = (Animal) (Object) this;
        if (!ReanimalFixConfig.isDespawnable(self.getType())) return;
        // Never despawn named, leashed, or ridden animals.
        if (self.hasCustomName() || self.isLeashed() || self.isVehicle() || self.isPassenger()) return;
        // Setting the return value cancels the original method; each early return above leaves the
        // vanilla result in place.
        cir.setReturnValue(true);
    }
}
