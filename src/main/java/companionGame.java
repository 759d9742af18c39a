import java.util.ArrayList;

import processing.core.PApplet;
import processing.core.PShape;

//********************
//basically, the character SPINS (rotating the graphics inward)
//there's w (missile) and the up arrow (bullet)
//player dies from hitting an asteroid
//asteroids spawn around the screen borders (up to 1000 off the screen)
//asteroid explode upon shooting (into bullets)
//player spins 360
//circle hitboxes

public class companionGame extends PApplet{
	PShape p1, p2;
	
	Player player1;
	Player player2;
	ArrayList<Bullet> bullets;
	ArrayList<Missile> missiles;
	ArrayList<Asteroid> asteroids;
	public void setup (){
		background(0);
		//create the players
		player1 = new Player(0, true);
		player2 = new Player(PI, false);
		
		//load images of character
		p1 = loadShape("bodybazookadown.svg");
	    p2 = loadShape("bodygunup.svg");
 		
		//0 is w, 1 is a, 2 is s, 3 is d
		//4 is up, 5 is left, 6 is right, 7 is down
		keys = new boolean[8];
		for (int i = 0; i < keys.length; i++){
			keys[i] = false;
		}
		bullets = new ArrayList<Bullet>();
		asteroids = new ArrayList<Asteroid>();
		missiles = new ArrayList<Missile>();
	}
	class Bullet{
		float x;
		float y;
		float angle;
		float velocity;
		Bullet(float _x, float _y, float _angle, float _velocity){
			x = _x;
			y = _y;
			angle = _angle;
			velocity = _velocity;
		}
		public void display(){
			pushMatrix();
			translate(x, y);
			noStroke();
			ellipse(0, 0, 3, 3);
			popMatrix();
		}
		public void mechanics(){
			// Here x uses sin and y uses cos, so angle 0 moves straight down (+y). Spawn angles
			// are mirrored to match this.
			x += sin(angle) * velocity;
			y += cos(angle) * velocity;
		}
	}
	class Missile{
		float x;
		float y;
		float angle;
		float velocity;
		Missile(float _x, float _y, float _angle, float _velocity){
			x = _x;
			y = _y;
			angle = _angle;
			velocity = _velocity;
		}
		public void display(){
			pushMatrix();
			translate(x, y);
			noStroke();
			fill(255);
			rect(0, 0, 13, 13);
			popMatrix();
		}
		//this is a semi-guidance missile
		//it turns its aim by 0.1 radians per frame towards the closest asteroid
		public void mechanics(){
			// The first asteroid is always taken, then any closer one replaces it.
			float targetX = -1000;
			float targetY = -1000;
			int closestTargetId = -1;
			for (int i = 0; i < asteroids.size(); i++){
				if (closestTargetId == -1 || dist(asteroids.get(i).x, asteroids.get(i).y, x, y) 
					< dist(targetX, targetY, x, y)){
						targetX = asteroids.get(i).x;
						targetY = asteroids.get(i).y;
						closestTargetId = i;
				}
			}
			if (closestTargetId != -1){
				// atan2 of (missile minus target) plus PI gives the angle from the missile toward
				// the target. The missile moves by cos/sin, unlike bullets and asteroids, which
				// use sin/cos.
				float newAng = atan2(y - targetY, x - targetX);
				newAng += PI;
				// The sine of the difference picks the shorter way round, also across the 0/2PI
				// seam and when the modulo has left angle negative.
				if (sin(newAng - angle) >= 0){
					angle += 0.1;
				}
				else{
					angle -= 0.1;
				}
				angle %= (2 * PI);
			}
			x += cos(angle) * velocity;
			y += sin(angle) * velocity;
		}
	}
	public void draw(){
		background(0);
		environment();
		
		hitboxes();
		
		displaySpaceShip();
		
		//players
		player1.mechanics();
		player1.display();
		player2.mechanics();
		player2.display();
		
		for (int i = 0; i < bullets.size(); i++){
			bullets.get(i).display();
			bullets.get(i).mechanics();
			// Bullets are kept up to 1000 beyond the left/top edges and 2000 beyond the
			// right/bottom edges. Removing at i skips the next element for one frame.
			if (bullets.get(i).x < -1000 || bullets.get(i).y < -1000 || bullets.get(i).x > width + 2000 || 
				bullets.get(i).y > height + 2000){
					bullets.remove(i);
			}
		}
		for (int i = 0; i < missiles.size(); i++){
			missiles.get(i).display();
			missiles.get(i).mechanics();
			if (missiles.get(i).x < -1000 || missiles.get(i).y < -1000 || missiles.get(i).x > width + 2000 || 
				missiles.get(i).y > height + 2000){
					missiles.remove(i);
			}
		}
		// Asteroids get a wider margin of 2000 on the left/top, because they spawn up to 1000 off
		// screen.
		for (int i = 0; i < asteroids.size(); i++){
			asteroids.get(i).display();
			asteroids.get(i).mechanics();
			if (asteroids.get(i).x < -2000 || asteroids.get(i).y < -2000 || asteroids.get(i).x > width + 2000 || 
				asteroids.get(i).y > height + 2000){
					asteroids.remove(i);
			}
		}
	}
	class Player{
		float angle;
		boolean dead;
		//false if drawn with gun up, true if drawn with bazooka down
		boolean upOrDown;
		Player(float _angle, boolean _upOrDown){
			angle = _angle;
			dead = false;
			upOrDown = _upOrDown;
		}
		public void display(){
			if (dead == false){
				// Java % keeps the sign, so after turning the other way the angle stays negative
				// down to -2PI.
				angle %= (2 * PI);
				pushMatrix();
				//position the display(s)
				translate(width/2, height/2);
				rotate(angle);
				fill(255, 0, 0);
				rectMode(CENTER);
				pushMatrix();
				int shapeSize = 75;
				translate(SHIPDIAMETER/2 - shapeSize/2, 0);
				rotate(-HALF_PI);
				shapeMode(CENTER);
				if (upOrDown){
				   shape(p1, 0, 0, shapeSize, shapeSize);
				}
				else{
					shape(p2, 0, 0, shapeSize, shapeSize);
				}
				popMatrix();
				popMatrix();
			}
		}
		
		public void mechanics(){
			if (dead == false){
				if (upOrDown){
					//to player1, left is 'a' and right is 'd'
					if (keys[1] == true){
						angle += 0.05;
					}
					if (keys[3] == true){
						angle -= 0.05;
					}
				}
				else{
					//to player2, left is left arrow and right is right arrow
					if (keys[5] == true){
						angle += 0.05;
					}
					if (keys[6] == true){
						angle -= 0.05;
					}
				}
			}
		}
		public float getRealPositionX(){
			// The player sits on a circle of radius SHIPDIAMETER/2.4 around the screen centre. With
			// a 1024x768 window, SHIPDIAMETER is 256 and the radius is about 106.7.
			float x = cos(angle) * SHIPDIAMETER / 2.4F + width / 2;
			float y = sin(angle) * SHIPDIAMETER / 2.4F + height / 2;
			fill(255);
			ellipse(x, y, 100, 100);
			return x;
		}
		public float getRealPositionY(){
			float x = cos(angle) * SHIPDIAMETER / 2.4F + width / 2;
			float y = sin(angle) * SHIPDIAMETER / 2.4F + height / 2;
			fill(255);
			ellipse(x, y, 100, 100);
			return y;
		}
	}
	class Asteroid{
		float x;
		float y;
		float angle;
		float velocity;
		float health;
		Asteroid(int _x, int _y, float _angle, float _velocity){
			x = _x;
			y = _y;
			angle = _angle;
			velocity = _velocity;
			health = 5;
		}
		public void display(){
			// When health is 5, 51*5 = 255 gives white. The colour turns redder as hits lower
			// health.
			fill(255, 51 * health, 51 * health);
			noStroke();
			ellipse(x, y, 50, 50);
		}
		public void mechanics(){
			x += sin(angle) * velocity;
			y += cos(angle) * velocity;
		}
	}
	public void environment(){
		// parseInt of random(0,5) is 1 about one frame in five. Spawns that land within 100 of the
		// visible screen are dropped, so asteroids only appear off screen.
		if (PApplet.parseInt(random(0, 5)) == 1){
			int x = PApplet.parseInt(random(-1000, width + 1000));
			int y = PApplet.parseInt(random(-1000, height + 1000));
			if (x < -100 || x > width + 100 || y < -100 || y > height + 100){
				Asteroid a = new Asteroid(x, y, random(0, 2 * PI), 2);
				asteroids.add(a);
			}
		}
	}
	/**
	 * This stays 1 until displaySpaceShip runs. The hitboxes call at the start of the first draw
	 * sees this value.
	 */
	int SHIPDIAMETER = 1;
	//0 is w, 1 is a, 2 is s, 3 is d
	//4 is up, 5 is left, 6 is right, 7 is down
	boolean [] keys;
	public void displaySpaceShip(){
		stroke(255);
		strokeWeight(10);
		fill(0);
		// This runs every frame before the players are drawn, so SHIPDIAMETER follows the window
		// size. It is a third of the smaller side, e.g. 768/3 = 256.
		SHIPDIAMETER = PApplet.parseInt(min(width / 3F, height / 3F));
		ellipse(width/2, height/2, SHIPDIAMETER, SHIPDIAMETER);
	}
	//delete the bullet and the asteroid (reduce health) upon collision
	public void hitboxes(){
		float bulletRadius = 2.5F;
		float asteroidRadius = 40;
		int playerRadius = 100;
		ArrayList<Bullet> toRemoveBullets = new ArrayList<Bullet>();
		ArrayList<Asteroid> toRemoveAsteroids = new ArrayList<Asteroid>();
		//asteroids and bullets
		for (int i = 0; i < bullets.size(); i++){
			float bx = bullets.get(i).x;
			float by = bullets.get(i).y;
			for (int j = 0; j < asteroids.size(); j++){
				if (dist(bx, by, asteroids.get(j).x, asteroids.get(j).y) < bulletRadius + asteroidRadius){
					// Removing inside the loop shifts later bullets down by one, so the bullet
					// that moves into slot i is skipped this frame.
					bullets.remove(i);
					asteroids.get(j).health -= 1;
					if (asteroids.get(j).health <= 0){
						// Each destroyed asteroid adds four bullets at its centre with angles from
						// 0 to PI. With sin/cos movement they all head toward positive y.
						for (int k = 0; k < 4; k++){
							Bullet b = new Bullet(asteroids.get(j).x, asteroids.get(j).y, random(0, PI), 3);
							bullets.add(b);
						}
						asteroids.remove(j);
					}
					// Setting j past the end stops checking this bullet against further asteroids,
					// since index i has just been removed and may now hold a different bullet.
					j = asteroids.size();
				}
			}
		}
		
		//missiles and asteroids
		for (int i = 0; i < missiles.size(); i++){
			float mx = missiles.get(i).x;
			float my = missiles.get(i).y;
			for (int j = 0; j < asteroids.size(); j++){
				if (dist(mx, my, asteroids.get(j).x, asteroids.get(j).y) < bulletRadius + asteroidRadius){
					for (int k = 0; k < 4; k++){
						Bullet b = new Bullet(asteroids.get(j).x, asteroids.get(j).y, random(0, PI), 3);
						bullets.add(b);
					}
					missiles.remove(i);
					asteroids.remove(j);
					// Ends the inner loop once the missile is gone, so the removed index i is not
					// read again for another asteroid.
					j = asteroids.size();
				}
			}
		}		
		
		//asteroids and player
		float player1X;
		float player1Y;
		float player2X;
		float player2Y;
		// The player positions are recomputed for every asteroid, and each getRealPosition call
		// also draws a 100-wide white circle.
		for (int i = 0; i < asteroids.size(); i++){
			player1X = player1.getRealPositionX();
			player1Y = player1.getRealPositionY();
			player2X = player2.getRealPositionX();
			player2Y = player2.getRealPositionY();
			if (player1.dead == false && dist(asteroids.get(i).x, asteroids.get(i).y, player1X, player1Y) < playerRadius){
				player1.dead = true;
				asteroids.remove(i);
				// Skips the asteroid that shifted into slot i after the removal, so that asteroid
				// is not tested against either player this pass.
				i++;
				for (int k=0; k<20; k++){
					Bullet b = new Bullet(player1X, player1Y, random(0, 2 * PI), 3);
					bullets.add(b);
				}
			}
			// The bound check is needed because the removal above may have left i at or past the
			// end of the list.
			if (i < asteroids.size() && player2.dead == false && dist(asteroids.get(i).x, asteroids.get(i).y, player2X, player2Y) < playerRadius){
				player2.dead = true;
				asteroids.remove(i);
				i++;
				for (int k=0; k<20; k++){
					Bullet b = new Bullet(player2X, player2Y, random(0, 2 * PI), 3);
					bullets.add(b);
				}					
			}
		}	
	}
	public void keyPressed(){
		//0 is w, 1 is a, 2 is s, 3 is d
		//4 is up, 5 is left, 6 is right, 7 is down
		if (key == CODED){
			if (keyCode == UP){
				keys[4] = true;
			}
			if (keyCode == LEFT){
				keys[5] = true;
			}
			if (keyCode == RIGHT){
				keys[6] = true;
			}
			if (keyCode == DOWN){
				keys[7] = true;
			}
			// Fires once per key-down event, including the keyboard's auto-repeat, rather than
			// every frame the key is held.
			if (keys[4] == true){
				// The bullet starts 75 inside the ring, offset by 0.1 rad. Its heading -angle -
				// HALF_PI converts the player angle into the sin/cos movement convention.
				Bullet b = new Bullet(cos(player2.angle + 0.1F) * (SHIPDIAMETER / 2 - 75) +
				                      width / 2, sin(player2.angle + 0.1F) 
    			                      * (SHIPDIAMETER / 2 - 75) + 
    			                      height / 2, -player2.angle - HALF_PI, 10);
				if (player2.dead == false){
					bullets.add(b);
				}
			}
		}
		else{
			if (key == 'w' || key == 'W'){
				//only keep track of w when firing missiles
				keys[0] = true;
			}
			if (key == 'a' || key == 'A'){
				keys[1] = true;
			}
			if (key == 's' || key == 'S'){
				keys[2] = true;
			}
			if (key == 'd' || key == 'D'){
				keys[3] = true;
			}
		}
	}
	public void keyReleased(){
		//0 is w, 1 is a, 2 is s, 3 is d
		//4 is up, 5 is left, 6 is right, 7 is down
		if (key == CODED){
			if (keyCode == UP){
				keys[4] = false;
			}
			if (keyCode == LEFT){
				keys[5] = false;
			}
			if (keyCode == RIGHT){
				keys[6] = false;
			}
			if (keyCode == DOWN){
				keys[7] = false;
			}
		}
		else{
			if (key == 'w' || key == 'W'){
				//only shoot missiles when w is released
				keys[0] = false;
				if (player1.dead == false){
					// In the cos/sin convention that Missile.mechanics uses, the player's angle is the
					// heading straight out from the ship's centre, the way the bazooka points.
					Missile m = new Missile(cos(player1.angle - 0.2F) * (SHIPDIAMETER / 2 - 75 / 3.5F) +
							                width / 2, sin(player1.angle - 0.2F) 
			            		            * (SHIPDIAMETER / 2 - 75 / 3.5F) + 
			            		            height / 2, player1.angle, 2);
					missiles.add(m);
				}
			}
			if (key == 'a' || key == 'A'){
				keys[1] = false;
			}
			if (key == 's' || key == 'S'){
				keys[2] = false;
			}
			if (key == 'd' || key == 'D'){
				keys[3] = false;
			}
		}
	}
	@Override
	public void settings(){
		size(1024, 768);
	}
	
	/** This part of the program is boilerplate.
	 *  It provides an entry point for java.
	 */
	static public void main(String[] passedArgs) {
		String[] appletArgs = new String[] { "companionGame" };
		if (passedArgs != null) {
  			PApplet.main(concat(appletArgs, passedArgs));
		}
		else {
			PApplet.main(appletArgs);	    
		}
	}
}
