/*
 * Lets the config switch off the pathfinding debug packet for mobs by cancelling its sender at the
 * start of each call.
 */
package com.belveno.reanimalfix.mixin;

import com.belveno.reanimalfix.core.ReanimalFixConfig;

import net.minecraft.network.protocol.game.DebugPackets;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.pathfinder.Path;

import org.jetbrains.annotations.Nullable;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Priority 500 is below Mixin's default of 1000, so this mixin is applied ahead of
 * default-priority mixins on this class.
 */
@Mixin(value = DebugPackets.class, priority = 500)
public class DebugPacketsMixin {

    @Inject(method = "sendPathFindingPacket", at = @At("HEAD"), cancellable = true)
    private static void reanimalfix$suppressPathfindingDebug(Level level, Mob mob, @Nullable Path path, float maxDistanceToWaypoint, CallbackInfo ci) {
        // The static flag is read on every call, so a changed value takes effect on the next
        // packet.
        if (ReanimalFixConfig.disablePathfindingDebugPackets) {
            ci.cancel();
        }
    }
}
