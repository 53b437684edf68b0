/*
 * Server-side trail emitter. tick walks the online players, keeps a last-position sample per
 * player in MOVEMENT_SAMPLES, and sends particles through ServerLevel.sendParticles to each viewer
 * separately rather than to the whole level. Spectators and disabled trails are skipped, and
 * emission is limited by intervalTicks and filtered by the level's allow-list and by whether the
 * id resolves to a SimpleParticleType. FEET mode yields two mirrored particles per emission only
 * while the player moves on the ground; other modes yield one particle at a random point around
 * the body, with vertical drift when the trail overrides gravity.
 */
package com.elvitec.playertrails.trail;

import com.elvitec.playertrails.config.ClientTrailPreferences_neoforge;
import com.elvitec.playertrails.data.PlayerTrailData_neoforge;
import com.elvitec.playertrails.data.WorldTrailRulesData_neoforge;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;

public final class TrailSpawner_neoforge {
	/**
	 * A squared horizontal step larger than this, a distance of about 0.0032 blocks, marks the
	 * player as walking or sprinting.
	 */
	private static final double FEET_MOVEMENT_EPSILON_SQR = 1.0E-5D;
	/**
	 * Shared between calls; holds only the latest sample per UUID and is pruned to the players
	 * seen in the current call.
	 */
	private static final Map<UUID, MovementSample_neoforge> MOVEMENT_SAMPLES = new HashMap<>();

	private TrailSpawner_neoforge() {
	}

	public static void tick(MinecraftServer server) {
		if (server.isStopped()) {
			return;
		}

		PlayerTrailData_neoforge data = PlayerTrailData_neoforge.get(server);
		int tick = server.getTickCount();
		Set<UUID> liveIds = new HashSet<>();

		for (ServerPlayer player : server.getPlayerList().getPlayers()) {
			liveIds.add(player.getUUID());
			// Updated before any skip so that, when this player does emit, the delta spans one
			// call and not the whole interval.
			MovementSample_neoforge movement = updateMovementSample(player);
			PlayerTrailSettings_neoforge trail = data.getOrCreate(player.getUUID());
			if (!trail.enabled() || player.isSpectator()) {
				continue;
			}

			int interval = trail.intervalTicks();
			// getId() offsets each player's phase so trails with the same interval do not all fire
			// on the same tick. With interval 3, tick 7 and id 5 the sum is 12, and 12 mod 3 = 0,
			// so the player emits. floorMod stays non-negative even if the sum overflows; an
			// interval of 0 throws ArithmeticException.
			if (Math.floorMod(tick + player.getId(), interval) != 0) {
				continue;
			}

			ServerLevel level = player.serverLevel();
			ResourceLocation particleId = trail.particleId();
			WorldTrailRulesData_neoforge worldRules = WorldTrailRulesData_neoforge.get(level);
			if (!worldRules.isAllowed(particleId)) {
				continue;
			}

			var simpleOpt = TrailParticles_neoforge.resolveSimple(particleId);
			if (simpleOpt.isEmpty()) {
				continue;
			}
			SimpleParticleType simple = simpleOpt.get();
			if (trail.mode() == TrailMode.FEET) {
				if (!movement.walkingOrSprinting()) {
					continue;
				}
				for (ParticleSpawn_neoforge spawn : feetParticles(player, movement)) {
					sendToEligibleViewers(server, level, particleId, simple, spawn);
				}
			} else {
				sendToEligibleViewers(server, level, particleId, simple, ambientParticle(player, trail));
			}
		}
		// Runs after the loop, so only UUIDs seen in this call keep a sample; the same set goes to
		// ClientTrailPreferences_neoforge.
		MOVEMENT_SAMPLES.keySet().removeIf(uuid -> !liveIds.contains(uuid));
		ClientTrailPreferences_neoforge.retainOnlinePlayers(liveIds);
	}

	private static ParticleSpawn_neoforge ambientParticle(ServerPlayer player, PlayerTrailSettings_neoforge trail) {
		RandomSource r = player.getRandom();
		double maxR = trail.radius();
		double angle = r.nextDouble() * Math.PI * 2D;
		// Using sqrt of the random value gives a uniform spread over the disc rather than one
		// denser at the centre.
		double dist = Math.sqrt(r.nextDouble()) * maxR;
		double x = player.getX() + Math.cos(angle) * dist;
		// Centred at 55% of the bounding-box height, plus up to ±0.65·radius; a 1.8 tall player
		// with radius 2 gets 0.99 ± 1.3 above the feet.
		double y = player.getY() + player.getBbHeight() * 0.55D + (r.nextDouble() * 2.0D - 1.0D) * maxR * 0.65D;
		double z = player.getZ() + Math.sin(angle) * dist;
		if (!trail.hasGravityOverride()) {
			return ParticleSpawn_neoforge.defaultParticle(x, y, z);
		}
		// Without an override the particle keeps its own default motion; with one it moves
		// straight up or down at trail.gravity().
		return ParticleSpawn_neoforge.velocityParticle(x, y, z, 0.0D, trail.gravity(), 0.0D);
	}

	private static ParticleSpawn_neoforge[] feetParticles(ServerPlayer player, MovementSample_neoforge movement) {
		RandomSource random = player.getRandom();
		double moveLength = Math.sqrt(movement.xDelta() * movement.xDelta() + movement.zDelta() * movement.zDelta());
		double dirX;
		double dirZ;
		// Uses the step direction when it is long enough to normalise; otherwise yaw in degrees
		// gives the facing vector (-sin, cos).
		if (moveLength > 1.0E-4D) {
			dirX = movement.xDelta() / moveLength;
			dirZ = movement.zDelta() / moveLength;
		} else {
			double yaw = Math.toRadians(player.getYRot());
			dirX = -Math.sin(yaw);
			dirZ = Math.cos(yaw);
		}
		// The side vector is the direction turned a quarter turn; a direction of (0, 1) gives (1,
		// 0).
		double sideX = dirZ;
		double sideZ = -dirX;
		// Each foot sits this far from the centre line; the minimum 0.18 applies to boxes narrower
		// than 0.5.
		double footSpread = Math.max(0.18D, player.getBbWidth() * 0.36D);
		// Scales with step length up to 0.12 extra: a 0.04 step adds 0.072 for 0.172 behind the
		// player, and steps from about 0.067 upward give 0.22.
		double rearOffset = 0.10D + Math.min(0.12D, moveLength * 1.8D);
		double y = player.getY() + 0.12D;
		return new ParticleSpawn_neoforge[] {
				footParticle(player, random, dirX, dirZ, sideX, sideZ, footSpread, rearOffset, y, 1.0D),
				footParticle(player, random, dirX, dirZ, sideX, sideZ, footSpread, rearOffset, y, -1.0D)
		};
	}

	private static ParticleSpawn_neoforge footParticle(
			ServerPlayer player,
			RandomSource random,
			double dirX,
			double dirZ,
			double sideX,
			double sideZ,
			double footSpread,
			double rearOffset,
			double y,
			double side
	) {
		// side selects the left or right foot; jitter of ±0.05 keeps the two particles from
		// landing on fixed spots.
		double lateral = side * footSpread + (random.nextDouble() - 0.5D) * 0.10D;
		double backward = rearOffset + random.nextDouble() * 0.08D;
		double upward = random.nextDouble() * 0.08D;
		double x = player.getX() + sideX * lateral - dirX * backward;
		double yy = y + upward;
		double z = player.getZ() + sideZ * lateral - dirZ * backward;
		// Moves backward at 0.01 to 0.03 and outward at 0.004 to 0.014, so the pair spreads apart
		// behind the player.
		double sx = -dirX * (0.01D + random.nextDouble() * 0.02D) + sideX * side * (0.004D + random.nextDouble() * 0.01D);
		double sy = 0.028D + random.nextDouble() * 0.04D;
		double sz = -dirZ * (0.01D + random.nextDouble() * 0.02D) + sideZ * side * (0.004D + random.nextDouble() * 0.01D);
		return ParticleSpawn_neoforge.velocityParticle(x, yy, z, sx, sy, sz);
	}

	private static void sendToEligibleViewers(
			MinecraftServer server,
			ServerLevel level,
			ResourceLocation particleId,
			SimpleParticleType simple,
			ParticleSpawn_neoforge spawn
	) {
		for (ServerPlayer viewer : server.getPlayerList().getPlayers()) {
			// Level match is by reference; the viewer's stored preferences decide whether this
			// particle id is shown to them.
			if (viewer.level() != level || !ClientTrailPreferences_neoforge.viewerAllows(viewer, particleId)) {
				continue;
			}
			// The false flag leaves the vanilla long-distance override off for this packet.
			level.sendParticles(
					viewer,
					simple,
					false,
					spawn.x(),
					spawn.y(),
					spawn.z(),
					spawn.count(),
					spawn.xSpeed(),
					spawn.ySpeed(),
					spawn.zSpeed(),
					spawn.speed()
			);
		}
	}

	private static MovementSample_neoforge updateMovementSample(ServerPlayer player) {
		UUID uuid = player.getUUID();
		MovementSample_neoforge prev = MOVEMENT_SAMPLES.get(uuid);
		boolean walkingOrSprinting = false;
		double xDelta = 0.0D;
		double zDelta = 0.0D;
		// A missing sample, a dimension change or being off the ground leaves both deltas zero and
		// walkingOrSprinting false.
		if (prev != null && prev.level().equals(player.level().dimension())) {
			if (player.onGround()) {
				xDelta = player.getX() - prev.x();
				zDelta = player.getZ() - prev.z();
				walkingOrSprinting = xDelta * xDelta + zDelta * zDelta > FEET_MOVEMENT_EPSILON_SQR;
			}
		}
		MovementSample_neoforge sample = new MovementSample_neoforge(
				player.level().dimension(),
				player.getX(),
				player.getZ(),
				xDelta,
				zDelta,
				walkingOrSprinting
		);
		MOVEMENT_SAMPLES.put(uuid, sample);
		return sample;
	}

	private record MovementSample_neoforge(
			ResourceKey<Level> level,
			double x,
			double z,
			double xDelta,
			double zDelta,
			boolean walkingOrSprinting
	) {
	}

	private record ParticleSpawn_neoforge(
			double x,
			double y,
			double z,
			int count,
			double xSpeed,
			double ySpeed,
			double zSpeed,
			double speed
	) {
		private static ParticleSpawn_neoforge defaultParticle(double x, double y, double z) {
			// Count 1 with zero speeds spawns one particle exactly at the point.
			return new ParticleSpawn_neoforge(x, y, z, 1, 0.0D, 0.0D, 0.0D, 0.0D);
		}

		private static ParticleSpawn_neoforge velocityParticle(double x, double y, double z, double xSpeed, double ySpeed, double zSpeed) {
			// With count 0, sendParticles treats xSpeed, ySpeed and zSpeed as a direction scaled
			// by speed, so speed 1.0 applies the vector as given.
			return new ParticleSpawn_neoforge(x, y, z, 0, xSpeed, ySpeed, zSpeed, 1.0D);
		}
	}
}
