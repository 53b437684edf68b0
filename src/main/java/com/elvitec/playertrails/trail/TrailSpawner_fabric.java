/*
 * Emits trail particles for the online players. For each player in the server's list, tick first
 * records a movement sample. It then skips players whose trail is disabled or who fail the
 * method_7325 check, applies a per-player interval and the level's particle allow-list, and
 * resolves the id to a class_2400. FEET mode emits a mirrored pair of particles behind the feet,
 * and only while the sample shows ground movement; any other mode emits one particle scattered
 * around the body. Each spawn goes separately to every viewer in the same level whose preferences
 * allow that id, and MOVEMENT_SAMPLES is the only state kept between calls.
 */
package com.elvitec.playertrails.trail;

import com.elvitec.playertrails.config.ClientTrailPreferences_fabric;
import com.elvitec.playertrails.data.PlayerTrailData_fabric;
import com.elvitec.playertrails.data.WorldTrailRulesData_fabric;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_1937;
import net.minecraft.class_2400;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_5321;
import net.minecraft.class_5819;
import net.minecraft.server.MinecraftServer;

/**
 * Спавн частиц на сервере. Скорость — {@code speed} vanilla; гравитация — явный вектор.
 */
public final class TrailSpawner_fabric {
	/**
	 * Squared horizontal step per call above which a player counts as moving, so the step must be
	 * longer than about 0.0032 blocks, the square root of 1.0E-5.
	 */
	private static final double FEET_MOVEMENT_EPSILON_SQR = 1.0E-5D;
	/**
	 * Last sample per player UUID, kept between calls to tick; entries for UUIDs not seen in the
	 * latest call are removed at the end of tick.
	 */
	private static final Map<UUID, MovementSample> MOVEMENT_SAMPLES = new HashMap<>();

	private TrailSpawner_fabric() {
	}

	public static void tick(MinecraftServer server) {
		if (server.method_3750()) {
			return;
		}

		PlayerTrailData_fabric data = PlayerTrailData_fabric.get(server);
		int tick = server.method_3780();
		Set<UUID> liveIds = new HashSet<>();

		for (class_3222 player : server.method_3760().method_14571()) {
			liveIds.add(player.method_5667());
			// Sampled before the enabled and interval checks so the stored position is refreshed
			// on every call, and the next delta covers exactly one step even for players who are
			// not emitting now.
			MovementSample movement = updateMovementSample(player);
			PlayerTrailSettings_fabric trail = data.getOrCreate(player.method_5667());
			if (!trail.enabled() || player.method_7325()) {
				continue;
			}

			int interval = trail.intervalTicks();
			// Adding the per-player method_5628 value staggers players across ticks, and floorMod
			// keeps the result non-negative. With interval 4, tick 10 and value 2, (10+2) mod 4 =
			// 0, so this player emits now. An interval of zero makes floorMod throw
			// ArithmeticException.
			if (Math.floorMod(tick + player.method_5628(), interval) != 0) {
				continue;
			}

			class_3218 level = player.method_51469();
			class_2960 particleId = trail.particleId();
			WorldTrailRulesData_fabric worldRules = WorldTrailRulesData_fabric.get(level);
			if (!worldRules.isAllowed(particleId)) {
				continue;
			}

			var simpleOpt = TrailParticles_fabric.resolveSimple(particleId);
			if (simpleOpt.isEmpty()) {
				continue;
			}
			class_2400 simple = simpleOpt.get();
			if (trail.mode() == TrailMode.FEET) {
				if (!movement.walkingOrSprinting()) {
					continue;
				}
				for (ParticleSpawn spawn : feetParticles(player, movement)) {
					sendToEligibleViewers(server, level, particleId, simple, spawn);
				}
			} else {
				sendToEligibleViewers(server, level, particleId, simple, ambientParticle(player, trail));
			}
		}
		// Runs after the loop, so a player who left loses its sample on the first call without
		// them; the same UUID set is then handed to ClientTrailPreferences_fabric.
		MOVEMENT_SAMPLES.keySet().removeIf(uuid -> !liveIds.contains(uuid));
		ClientTrailPreferences_fabric.retainOnlinePlayers(liveIds);
	}

	private static ParticleSpawn ambientParticle(class_3222 player, PlayerTrailSettings_fabric trail) {
		class_5819 r = player.method_59922();
		double maxR = trail.radius();
		double angle = r.method_43058() * Math.PI * 2D;
		// The square root of a uniform value spreads points evenly over the disc of radius maxR
		// instead of bunching them near the centre.
		double dist = Math.sqrt(r.method_43058()) * maxR;
		double x = player.method_23317() + Math.cos(angle) * dist;
		// The vertical centre sits 0.55 of method_17682's value above method_23318, plus a uniform
		// offset within ±0.65·maxR; with 1.8 and radius 1 that is 0.99 above, give or take 0.65.
		double y = player.method_23318() + player.method_17682() * 0.55D + (r.method_43058() * 2.0D - 1.0D) * maxR * 0.65D;
		double z = player.method_23321() + Math.sin(angle) * dist;
		if (!trail.hasGravityOverride()) {
			return ParticleSpawn.defaultParticle(x, y, z);
		}
		// A gravity override gives a purely vertical velocity equal to trail.gravity(), so
		// negative values push the particle down.
		return ParticleSpawn.velocityParticle(x, y, z, 0.0D, trail.gravity(), 0.0D);
	}

	private static ParticleSpawn[] feetParticles(class_3222 player, MovementSample movement) {
		class_5819 random = player.method_59922();
		double moveLength = Math.sqrt(movement.xDelta() * movement.xDelta() + movement.zDelta() * movement.zDelta());
		double dirX;
		double dirZ;
		// Normalises the horizontal delta to a unit direction; below 1.0E-4 it falls back to a
		// unit vector built from the method_36454 angle, read as degrees.
		if (moveLength > 1.0E-4D) {
			dirX = movement.xDelta() / moveLength;
			dirZ = movement.zDelta() / moveLength;
		} else {
			double yaw = Math.toRadians(player.method_36454());
			dirX = -Math.sin(yaw);
			dirZ = Math.cos(yaw);
		}
		// A quarter turn of the direction: for a direction of (1, 0) the side vector is (0, -1).
		double sideX = dirZ;
		double sideZ = -dirX;
		// Half the distance between the two feet, at least 0.18; a method_17681 value of 0.6 gives
		// 0.216.
		double footSpread = Math.max(0.18D, player.method_17681() * 0.36D);
		// Longer steps push the particles further back, capped at 0.22 in total: a step of 0.05
		// gives 0.10 + 0.09 = 0.19, and any step of about 0.067 or more reaches the cap.
		double rearOffset = 0.10D + Math.min(0.12D, moveLength * 1.8D);
		double y = player.method_23318() + 0.12D;
		return new ParticleSpawn[] {
				footParticle(player, random, dirX, dirZ, sideX, sideZ, footSpread, rearOffset, y, 1.0D),
				footParticle(player, random, dirX, dirZ, sideX, sideZ, footSpread, rearOffset, y, -1.0D)
		};
	}

	/**
	 * Builds one foot particle, where side is +1 or -1 and picks which way along the side vector
	 * it lands. It is offset sideways by footSpread with ±0.05 jitter, lies 0 to 0.08 further back
	 * than rearOffset, and rises up to 0.08 above y.
	 */
	private static ParticleSpawn footParticle(
			class_3222 player,
			class_5819 random,
			double dirX,
			double dirZ,
			double sideX,
			double sideZ,
			double footSpread,
			double rearOffset,
			double y,
			double side
	) {
		double lateral = side * footSpread + (random.method_43058() - 0.5D) * 0.10D;
		double backward = rearOffset + random.method_43058() * 0.08D;
		double upward = random.method_43058() * 0.08D;
		double x = player.method_23317() + sideX * lateral - dirX * backward;
		double yy = y + upward;
		double z = player.method_23321() + sideZ * lateral - dirZ * backward;
		// Drifts backward at 0.01 to 0.03 and outward toward its own side at 0.004 to 0.014.
		double sx = -dirX * (0.01D + random.method_43058() * 0.02D) + sideX * side * (0.004D + random.method_43058() * 0.01D);
		// Upward speed between 0.028 and 0.068.
		double sy = 0.028D + random.method_43058() * 0.04D;
		double sz = -dirZ * (0.01D + random.method_43058() * 0.02D) + sideZ * side * (0.004D + random.method_43058() * 0.01D);
		return ParticleSpawn.velocityParticle(x, yy, z, sx, sy, sz);
	}

	private static void sendToEligibleViewers(
			MinecraftServer server,
			class_3218 level,
			class_2960 particleId,
			class_2400 simple,
			ParticleSpawn spawn
	) {
		for (class_3222 viewer : server.method_3760().method_14571()) {
			// Viewers in another level are skipped by reference comparison, and each viewer's own
			// preferences can hide this particle id.
			if (viewer.method_37908() != level || !ClientTrailPreferences_fabric.viewerAllows(viewer, particleId)) {
				continue;
			}
			// Sent to one viewer at a time so the preference filter applies; each emitting player
			// loops over the whole player list again.
			level.method_14166(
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

	/**
	 * The delta is measured only when a previous sample exists for the same dimension key and
	 * method_24828 is true. Otherwise the deltas stay zero and the sample is not moving, so a
	 * first call or a dimension change never yields a long jump.
	 */
	private static MovementSample updateMovementSample(class_3222 player) {
		UUID uuid = player.method_5667();
		MovementSample prev = MOVEMENT_SAMPLES.get(uuid);
		boolean walkingOrSprinting = false;
		double xDelta = 0.0D;
		double zDelta = 0.0D;
		if (prev != null && prev.level().equals(player.method_37908().method_27983())) {
			if (player.method_24828()) {
				xDelta = player.method_23317() - prev.x();
				zDelta = player.method_23321() - prev.z();
				walkingOrSprinting = xDelta * xDelta + zDelta * zDelta > FEET_MOVEMENT_EPSILON_SQR;
			}
		}
		MovementSample sample = new MovementSample(
				player.method_37908().method_27983(),
				player.method_23317(),
				player.method_23321(),
				xDelta,
				zDelta,
				walkingOrSprinting
		);
		// Stored unconditionally, so the next call always compares against this call's position.
		MOVEMENT_SAMPLES.put(uuid, sample);
		return sample;
	}

	private record MovementSample(
			class_5321<class_1937> level,
			double x,
			double z,
			double xDelta,
			double zDelta,
			boolean walkingOrSprinting
	) {
	}

	private record ParticleSpawn(
			double x,
			double y,
			double z,
			int count,
			double xSpeed,
			double ySpeed,
			double zSpeed,
			double speed
	) {
		/**
		 * One particle at the point with all speed values zero.
		 */
		private static ParticleSpawn defaultParticle(double x, double y, double z) {
			return new ParticleSpawn(x, y, z, 1, 0.0D, 0.0D, 0.0D, 0.0D);
		}

		/**
		 * Count zero and speed 1.0, so the three speed fields carry an explicit velocity.
		 */
		private static ParticleSpawn velocityParticle(double x, double y, double z, double xSpeed, double ySpeed, double zSpeed) {
			return new ParticleSpawn(x, y, z, 0, xSpeed, ySpeed, zSpeed, 1.0D);
		}
	}
}
