/*
 * Drives the game sketch offscreen with no window and checks its state after scripted input. start
 * runs setup and one frame on a Java2D buffer. The press, release and frames helpers then stand in
 * for Processing's event loop by setting key fields, calling the key handlers and calling draw
 * directly. Each test reads the game's public fields (player angles, the dead flags, and the
 * bullet, missile and asteroid lists) instead of inspecting pixels.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

import processing.awt.PGraphicsJava2D;
import processing.core.PConstants;

public class companionGameTest {

	/** The sketch drawing offscreen, after setup() and its first frame. */
	static companionGame start(){
		companionGame game = new companionGame();
		// A non-primary buffer of the sketch's size lets setup and draw paint without a screen,
		// and width and height are set by hand to match it.
		PGraphicsJava2D g = new PGraphicsJava2D();
		g.setParent(game);
		g.setPrimary(false);
		g.setSize(1024, 768);
		game.g = g;
		game.width = 1024;
		game.height = 768;
		game.sketchPath();
		// A fixed seed makes random spawns repeat from run to run.
		game.randomSeed(1);
		// beginDraw comes before setup because setup and draw both paint into g.
		g.beginDraw();
		game.setup();
		game.draw();
		return game;
	}

	/**
	 * For arrow keys, callers pass CODED as the key and the arrow in keyCode, as Processing does.
	 */
	static void press(companionGame game, int key, int keyCode){
		game.key = (char) key;
		game.keyCode = keyCode;
		game.keyPressed();
	}

	static void release(companionGame game, int key, int keyCode){
		game.key = (char) key;
		game.keyCode = keyCode;
		game.keyReleased();
	}

	/**
	 * One draw call is one frame of movement and collision.
	 */
	static void frames(companionGame game, int count){
		for (int i = 0; i < count; i++){
			game.draw();
		}
	}

	@Test
	void startLoadsBothPlayersAndSizesTheShip(){
		companionGame game = start();
		assertNotNull(game.p1);
		assertNotNull(game.p2);
		assertEquals(256, game.SHIPDIAMETER);
	}

	@Test
	void heldKeysTurnEachPlayerBothWaysUntilReleased(){
		companionGame game = start();
		press(game, 'a', 0);
		frames(game, 2);
		assertEquals(0.1F, game.player1.angle, 1e-4);
		release(game, 'a', 0);
		press(game, 'd', 0);
		frames(game, 1);
		assertEquals(0.05F, game.player1.angle, 1e-4);
		release(game, 'd', 0);
		frames(game, 1);
		assertEquals(0.05F, game.player1.angle, 1e-4);

		float start = game.player2.angle;
		press(game, PConstants.CODED, PConstants.LEFT);
		frames(game, 2);
		assertEquals(start + 0.1F, game.player2.angle, 1e-4);
		release(game, PConstants.CODED, PConstants.LEFT);
		press(game, PConstants.CODED, PConstants.RIGHT);
		frames(game, 1);
		assertEquals(start + 0.05F, game.player2.angle, 1e-4);
		release(game, PConstants.CODED, PConstants.RIGHT);
		frames(game, 1);
		assertEquals(start + 0.05F, game.player2.angle, 1e-4);
		assertEquals(0.05F, game.player1.angle, 1e-4);
	}

	@Test
	void upFiresABulletFromPlayerTwoAcrossTheShip(){
		companionGame game = start();
		press(game, PConstants.CODED, PConstants.UP);
		assertEquals(1, game.bullets.size());
		companionGame.Bullet bullet = game.bullets.get(0);
		assertTrue(bullet.x < game.width / 2);
		frames(game, 10);
		assertTrue(bullet.x > game.width / 2);
		assertEquals(game.height / 2, bullet.y, 10);
	}

	@Test
	void releasingWFiresAMissileThatTurnsTowardTheNearestAsteroid(){
		companionGame game = start();
		game.asteroids.clear();
		companionGame.Asteroid near = game.new Asteroid(900, 650, 0, 0);
		game.asteroids.add(game.new Asteroid(100, 363, 0, 0));
		game.asteroids.add(near);
		press(game, 'w', 0);
		assertEquals(0, game.missiles.size());
		release(game, 'w', 0);
		assertEquals(1, game.missiles.size());
		companionGame.Missile missile = game.missiles.get(0);
		assertTrue(missile.x > game.width / 2);
		assertEquals(game.atan2(missile.y - game.height / 2, missile.x - game.width / 2), missile.angle, 0.25);
		frames(game, 10);
		assertEquals(game.atan2(near.y - missile.y, near.x - missile.x), missile.angle, 0.15);
	}

	@Test
	void asteroidsSpawnOffScreenAndDrift(){
		companionGame game = start();
		Set<companionGame.Asteroid> seen = new HashSet<>();
		for (int i = 0; i < 100; i++){
			game.draw();
			for (companionGame.Asteroid a : game.asteroids){
				if (seen.add(a)){
					assertFalse(a.x > 0 && a.x < game.width && a.y > 0 && a.y < game.height);
				}
			}
		}
		assertTrue(seen.size() > 5);
		companionGame.Asteroid a = game.asteroids.get(0);
		float x = a.x, y = a.y;
		game.draw();
		assertEquals(2, game.dist(x, y, a.x, a.y), 1e-3);
	}

	@Test
	void bulletsWearAsteroidsDownAndMissilesDestroyThem(){
		companionGame game = start();
		game.asteroids.clear();
		companionGame.Asteroid a = game.new Asteroid(100, 100, 0, 0);
		game.asteroids.add(a);
		for (int hit = 1; hit <= 4; hit++){
			game.bullets.add(game.new Bullet(100, 100, 0, 0));
			game.draw();
			assertEquals(5 - hit, a.health);
			assertTrue(game.bullets.isEmpty());
		}
		game.bullets.add(game.new Bullet(100, 100, 0, 0));
		game.draw();
		assertFalse(game.asteroids.contains(a));
		assertEquals(4, game.bullets.size());

		game.bullets.clear();
		companionGame.Asteroid b = game.new Asteroid(900, 100, 0, 0);
		game.asteroids.add(b);
		game.missiles.add(game.new Missile(900, 100, 0, 0));
		game.draw();
		assertFalse(game.asteroids.contains(b));
		assertTrue(game.missiles.isEmpty());
		assertEquals(4, game.bullets.size());
	}

	@Test
	void anAsteroidKillsAPlayerWhoseKeysThenDoNothing(){
		companionGame game = start();
		game.asteroids.clear();
		game.asteroids.add(game.new Asteroid(619, 384, 0, 0));
		game.draw();
		assertTrue(game.player1.dead);
		assertFalse(game.player2.dead);
		assertEquals(20, game.bullets.size());
		game.bullets.clear();
		game.asteroids.add(game.new Asteroid(405, 384, 0, 0));
		game.draw();
		assertTrue(game.player2.dead);
		assertEquals(20, game.bullets.size());
		game.bullets.clear();

		press(game, 'a', 0);
		press(game, PConstants.CODED, PConstants.LEFT);
		press(game, PConstants.CODED, PConstants.UP);
		frames(game, 3);
		release(game, 'w', 0);
		assertEquals(0, game.player1.angle, 1e-6);
		assertEquals(PConstants.PI, game.player2.angle, 1e-6);
		assertTrue(game.bullets.isEmpty());
		assertTrue(game.missiles.isEmpty());
	}

	@Test
	void objectsFarOutsideThePlayAreaAreDropped(){
		companionGame game = start();
		game.asteroids.clear();
		companionGame.Bullet keptBullet = game.new Bullet(-900, 0, 0, 0);
		companionGame.Asteroid keptAsteroid = game.new Asteroid(-1500, 0, 0, 0);
		companionGame.Asteroid lostAsteroid = game.new Asteroid(-2100, 0, 0, 0);
		game.bullets.add(game.new Bullet(-1100, 0, 0, 0));
		game.bullets.add(keptBullet);
		game.missiles.add(game.new Missile(0, game.height + 2100, 0, 0));
		game.asteroids.add(lostAsteroid);
		game.asteroids.add(keptAsteroid);
		frames(game, 2);
		assertEquals(List.of(keptBullet), game.bullets);
		assertTrue(game.missiles.isEmpty());
		assertTrue(game.asteroids.contains(keptAsteroid));
		assertFalse(game.asteroids.contains(lostAsteroid));
	}
}
