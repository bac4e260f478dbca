/*
 * Throttles server AI for configured mob types by cancelling serverAiStep at its head, so the AI
 * runs only every few ticks and, optionally, only near a living player.
 */
package com.belveno.reanimalfix.mixin;

import com.belveno.reanimalfix.core.ReanimalFixConfig;

import net.minecraft.world.entity.Mob;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Mob.class)
public abstract class MobMixin {

    @Inject(method = "serverAiStep", at = @At("HEAD"), cancellable = true)
    private void reanimalfix$throttleAi(CallbackInfo ci) {
        int interval = ReanimalFixConfig.aiThrottleInterval;
        // Values of 1 or less disable throttling, which also keeps a zero divisor out of the
        // modulo below.
        if (interval <= 1) return;
        Mob self = (Mob) (Object) this;
        if (!ReanimalFixConfig.isThrottled(self.getType())) return;
        // Never throttle riding or ridden mobs.
        if (self.isPassenger() || self.isVehicle()) return;
        // Adding the entity id staggers mobs across ticks: with interval 4, a mob with id 6 runs
        // when tickCount is 2, 6, 10 and so on.
        if (((self.tickCount + self.getId()) % interval) != 0) {
            ci.cancel();
            return;
        }
        if (ReanimalFixConfig.skipAiWhenNoPlayerNearby
                && !self.level().hasNearbyAlivePlayer(self.getX(), self.getY(), self.getZ(), ReanimalFixConfig.playerRadius)) {
            ci.cancel();
        }
    }
}
