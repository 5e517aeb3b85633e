/*
 * Actor is one level entity whose per-frame behaviour is chosen by its type byte and, inside most
 * types, by a small state machine on action. The constructor unpacks an attribute array, update()
 * moves the actor, drives its animation through advanceFrame and AnimationData, and tests overlap
 * against the player or the level objects, and paint() draws whatever sheet, animation and frame
 * update() last left. Positions use a bottom-centre anchor: a box spans x - width/2 to x + width/2
 * and y - height to y. The player's body box is built the same way from a fixed 24 x 40 size. Many
 * branches change the shared game.player fields directly.
 */
import javax.microedition.lcdui.Graphics;

public final class Actor {

	public GameLevel	  game;
	
	public byte  	type;			// kind of actor
	public short 	x, y, width,	// position and frame size
			height,							
			range;				// horizontal movement range
	public boolean	facingLeft;	// steer horizontally
	public byte  	speedX, speedY;	// speed on each axis
	public boolean 	dead;
	
	public byte  	action;		// current action
	/**
	 * Left end of the platform patrol span; the right end is originX + range.
	 */
	public short 	originX;		// origin position

	/**
	 * 0 for type 8 and 100 for every other type, set once by initLayer.
	 */
	public byte layer;
	
	private byte lives,			// hits left before dying
		 sheet, 	// the index of armature's sheet	
		 anim,				// index of armature's animation
		 frame,				// frame ID
		 frameIndex;		// index of a frame in a action
	
	/**
	 * Its meaning depends on type: a wait before falling, a frame count at a patrol end, frames
	 * while hidden, or frames before removal.
	 */
	public int counter = 0; 		// delay timer

	// ------------------------------------------------------------------------

	public Actor(GameLevel game, short[] attr) {
		this.game = game;
		this.type = (byte) attr[0];
		// This runs while sheet is still its default 0; update() recomputes the size every frame.
		updateSize();
		
		sheet = (byte) attr[1];
		// The stored x becomes the horizontal centre: with attr[2] = 100 and a first-frame width
		// of 32, x is 116.
		x = (short) (attr[2] + AnimationData.frameBounds[sheet][anim][frame * 4 + 2] / 2);
		y = attr[3];
		range = attr[4];

		speedX = (byte) attr[5];
		speedY = (byte) attr[6];
		// An attribute value of 0 means facing left.
		this.facingLeft = (attr[7] == 0);

		originX = x;
		
		dead = false;
		setAction(0, 0);
		
		counter = 0;
		
		// hitByPlayer decrements lives and kills the actor only once lives drops below 0, so it
		// takes 11 damaging contacts.
		lives = 10;	
		
		initLayer(type);
	}

	/**
	 * Per-frame logic of the actor, chosen by its type.
	 * The player's body box is 24 x 40, anchored at its bottom centre.
	 */
	public final void update() {
		
		if (dead)
			return;
		
		// firstly calc sprite frame size		
		updateSize();
		
		// Types with no case here, such as 11, do nothing on update.
		switch (this.type) {
		case 0:				// platform
			anim = 0;
			frame = 0;
			switch (action) {
			// Picks a direction from the ends of the span, then starts moving in action 2.
			case 1:
				if (x >= originX + range) {
					facingLeft = true;
				} else if (x <= this.originX) {
					facingLeft = false;
				}

				this.counter = 0;
				setAction(2, 0);
				break;
			case 2:
				// With originX 100, range 50 and speedX 2, the platform moves at x = 150 to reach
				// 152, and on the next frame the test fails and it falls into the else branch.
				if (x <= originX + range && !facingLeft) {
					x += speedX;
					y += speedY;
					
					if( GameRenderer.intersects(x - (width >> 1), y - height,
							width, height, 
							this.game.player.x - 12, this.game.player.y - 40,
							24, 40) ){
						// A player standing on the moving platform is carried by the same step.
						game.player.x += speedX; 
					}
				} else if (x >= originX && facingLeft) {
					x -= speedX;
					y += speedY;
					
					if( GameRenderer.intersects(x - (width >> 1), y - height,
							width, height, 
							this.game.player.x - 12, this.game.player.y - 40,
							24, 40) ){
						game.player.x -= speedX; 
					}
				} else{
					// Only the second frame after stopping at an end hands the player the
					// platform's facing, 8 move steps and state 16.
					if(++counter == 2){
						if( GameRenderer.intersects(x - (width >> 1), y - height,
								width, height, 
								this.game.player.x - 12, this.game.player.y - 40,
								24, 40) ){
							this.game.player.facingLeft = this.facingLeft; 
							this.game.player.moveSteps = 8;
							this.game.player.setState(16);
						}
					}
				}
				break;
			}
			break;
		case 1:				// bullet
			anim = 0;
			frame = 0;
			switch (action) {
			case 1:
				// Falls only from the sixth update of action 1 onward.
				if(++counter > 5){
					y += speedY;
					
					if(!GameRenderer.isInView(x, y)){
						this.dead = true;
					}
				}
				break;
			}
			break;
		case 2:				// box
			anim = 0;
			frame = 0;
			if (facingLeft) {
				x -= speedX;
			} else {
				x += speedX;
			}
			// Slides on every frame but also starts dropping from the fifth frame.
			if (++counter >= 5) {
				y += speedY;
			}
			// The box dies as soon as its anchor reaches a tile without bit 1.
			if (!WorldMap.hasTileBit1(this.x, this.y)) {
				dead = true;
			}
			break;
		case 3:				// use up ammo
			anim = 0;
			advanceFrame(-1, 0);
			break;
		case 4:				//	push up
			if (facingLeft) {
				x -= speedX;
			} else {
				x += speedX;
			}
			anim = 0;
			frame = 0;
			hitOthers();
			break;
		case 5:	//	玉藻前
			switch (action) {
				case 1:
					anim = 0;
					
					if (facingLeft) {
						x -= this.speedX;
					} else {
						x += this.speedX;
					}
					
					this.y += this.speedY;
					pushPlayer(3);
					break;
				case 4: // dead
					anim = 0;
					
					if (facingLeft) {
						x -= this.speedX;
					} else {
						x += this.speedX;
					}
								
					this.y += this.speedY;
					
					if (!GameRenderer.isInView(x, y)) {
						this.dead = true;
					}
					break;
				case 0:	// idle
					anim = 1;
					// Wakes when the player is within 320 pixels horizontally and 240 vertically.
					if (Math.abs(x - game.player.x) < 320 && Math.abs(y - game.player.y) < 240)
						setAction(1, 0);
					break;
			}
			
			advanceFrame(-1, 0);
			break;
		case 6:
			switch (action) {
			case 1: // attack
				anim = 2;
				// Plays the attack animation once; when it ends advanceFrame switches to action 2
				// with animation 3.
				advanceFrame(2, 3);
				break;
			case 2: // fly down to player
				anim = 3;
				if (facingLeft) {
					// The sign is reversed here compared with the other moving cases.
					x += this.speedX;
				} else {
					x -= this.speedX;
				}
				y += this.speedY;
				// Stops descending once the player is 1 to 19 pixels below the anchor.
				if ((game.player.y - y) > 0 && (game.player.y - y) < 20) {
					this.speedY = 0;
					setAction(3, 0);
				}
				advanceFrame(-1, 0);
				break;
			case 3: // fly up
				anim = 0;
				if (facingLeft) {
					x -= this.speedX;
				} else {
					x += this.speedX;
				}
				
				this.y += this.speedY;
				pushPlayer(4);
				advanceFrame(-1, 0);
				break;
			case 4: // dead
				anim = 0;
				frame = 0;
				if (facingLeft) {
					x -= this.speedX;
				} else {
					x += this.speedX;
				}
							
				this.y += this.speedY;
				
				if (!GameRenderer.isInView(x, y)) {
					this.dead = true;
				}
				break;
				
			case 0: // idle
				anim = 1;
				// The horizontal test is one-sided: it holds whenever the actor's x is less than
				// player.x + 100.
				if (x - game.player.x < 100 && game.player.y - y < 100) {
					if (game.player.y - y > 0) {
						setAction(1, 2);
					}
				}
				advanceFrame(-1, 0);
				break;
			}
			break;
		case 7: // fire trap
			switch (action) {
			case 0:	// hide
				// Counts frames spent hidden; action 1 zeroes it and plays animation 1 once before
				// advanceFrame returns to action 0.
				this.counter ++;
				anim = 0;
				advanceFrame(-1, 0);
				break;
			case 1:  // show 			
				this.counter = 0;
				anim = 1;
				advanceFrame(0, 0);
				break;
			}
			break;
		case 8:		//	fenghuangshan
			switch (action) {
			case 1: // take off
				anim = 0;
				// -100 holds the last frame when the animation ends instead of looping.
				advanceFrame(-100, 0);
				
				if (frame >= 3) {
					x += facingLeft ? -this.speedX : this.speedX;
				} else {
					// For the first three frames it drifts 2 pixels against its facing and rises 2
					// pixels, then flies at speedX.
					x += facingLeft ? 2 : -2;
					y -= 2;
				}
				if (!GameRenderer.isInView(x, y)) {
					dead = true;
				}
				break;
			case 0:	// on-ground
				frame = 0;
				anim = 0;
				if (Math.abs(x - game.player.x) < 144 && Math.abs(y - game.player.y) < this.height) {
					if (game.player.state == 21) {
						// Faces left when the actor is to the right of the player.
						facingLeft = (x - game.player.x) > 0;
						setAction(1, 0);
					}
				}
				break;
			}
			break;
		case 9:		//	explosion
			x = game.player.x;
			// Sits below the player's feet by half its height plus 5 pixels.
			y = (short) (game.player.y + (this.height >> 1) + 5);
			
			break;
		case 10:	//	pool
			this.bumpPlayer();
			
			x += speedX;
			y += speedY;
			
			if(!GameRenderer.isInView(x, y))
				this.dead = true;
			break;
		case 11:	//	hidden platform
			break;
		case 12:	//	fish
			switch (action) {
			case 0: // idle
				if (x - game.player.x > 0 && x - game.player.x < 100) {
					if (game.player.y - y > 0 && game.player.y - y < 260) {
						setAction(1, 0);
						// With the player 80 pixels to the left and 160 below, speedX is (80 - 48)
						// / 8 = 4 and speedY is 160 / 8 = 20.
						this.speedX = (byte) ((Math.abs(x - game.player.x) - 48) / 8);
						this.speedY = (byte) (Math.abs(game.player.y - y) / 8);
					}
				}
				anim = 0;
				break;
			case 1: // peak
				this.y += this.speedY;
				this.x -= this.speedX;
				// Leaves action 1 on its seventh frame and zeroes counter for action 4.
				if (++counter >= 7) {
					setAction(2, 0);
					counter = 0;
				}
				anim = 0;
				break;
			case 2: // fall down
				if (WorldMap.hasTileBit1(this.x, this.y+this.speedY)) {
					this.y += speedY;
				} else {
					// Integer division snaps y to a tile boundary: with tileHeight 16 and y +
					// speedY = 70, y becomes 64.
					this.y = (short) (((this.y + this.speedY) / WorldMap.tileHeight) * WorldMap.tileHeight);
					setAction(3, 0); // water 
				}
				anim = 0;
				break;
			case 3:
				anim = 0;
				hitByPlayer();
				break;
			case 4: // dead
				anim = 1;
				advanceFrame(-100, 0);
				
				// counter was zeroed on leaving action 1, so removal comes on the sixth frame of
				// action 4.
				if (++counter > 5) {
					dead = true;
				}
				break;
			}
			break;
		case 13:	//	moving platform
		case 17:	//	moving platform without display
			switch (action) {
				case 0: // idle
					if (Math.abs(x - game.player.x) < 320) {
						// Starts only when the player is below the actor by 1 to 239 pixels.
						if (game.player.y - y > 0 && game.player.y - y < 240)
							setAction(1, 0);
					}
					break;
				case 1: // moving
					if (facingLeft)
						x -= speedX;
					else
						x += speedX;
					if (!GameRenderer.isInView(x, y))
						dead = true;
					break;
			}				
			
			break;
		case 14:	//	string
			switch (action) {
				case 0: // swinging
					anim = 0;
					// After one full swing advanceFrame switches to action 1, and the next update
					// marks it dead.
					advanceFrame(1, 0);
					break;
				case 1: // break
					dead = true;
					break;
			}
			break;
		case 15:	//	gold-lotus
		case 18:	//  alcohol
			anim = 0;
			frame = 0;
			
			// Outside world 2 the pick-up falls 6 pixels per frame while the tile below has bit 1.
			if(GameLevel.worldIndex != 2){
				if (WorldMap.hasTileBit1(this.x, this.y + 6))
					this.y += 6;
			}
			
			if (GameRenderer.intersects(x - (width >> 1), y - height,
										width, height, 
										game.player.x - 12, game.player.y - 40,
										24, 40)) {
				if (type == 15) {
					game.player.power += 10;
				} else if (type == 18) {
					game.player.power += 30;
				}
				
				// Power is capped: 85 plus 30 from type 18 gives 115, stored as 100.
				if(game.player.power > 100)
					game.player.power = 100;
				
				dead = true;
				break;
			}
			
			if (!GameRenderer.isInView(x, y)) {
				dead = true;
			}
			break;
		case 16:	//	dragon
			anim = 0;
			frame = 0;
			if (facingLeft) {
				x -= this.speedX;
			} else {
				x += this.speedX;
			}
			y += this.speedY;
			if(!WorldMap.hasTileBit1(this.x, this.y)) {
				dead = true;
				break;
			}
			if (GameRenderer.intersects(x - (width >> 1), y - height,
					width, height, 
					game.player.x - 12, game.player.y - 40,
					24, 40)) {
				game.player.setState(11);
				// On contact the player gets state 11 and is shoved 5 pixels in the dragon's
				// facing direction.
				game.player.x += (facingLeft) ? -5 : 5;
				break;
			}	
			break;
		case 19:	//	pick-up that resets the level timer
			anim = 0;
			frame = 0;
			
			if(GameLevel.worldIndex != 2){
				if (WorldMap.hasTileBit1(this.x, this.y + 6))
					this.y += 6;
			}
			
			if (GameRenderer.intersects(x - (width >> 1), y - height,
										width, height, 
										game.player.x - 12, game.player.y - 40,
										24, 40)) {
				GameLevel.timer = -1;
				dead = true;
				
				break;
			}
			
			if (!GameRenderer.isInView(x, y)) {
				dead = true;
				break;
			}
		
			break;

		case 20:	//	explosion sound
			anim = 0;
			frame = 0;
			
			this.x = game.player.x;
			this.y = (short) (game.player.y - 40 - 5);
			break;
		}
	}

	public final void paint(Graphics g) {				
		if (dead)
			return;

		// Types 0 and 3 always pass true and type 17 always passes false in the facing argument,
		// ignoring facingLeft.
		if (type == 0 || type ==3) {
			GameRenderer.drawAnimationFrame(g, sheet, anim, frame, x, y, true);
		} else if(type == 17){
			GameRenderer.drawAnimationFrame(g, sheet, anim, frame, x, y, false);
		}else {
			GameRenderer.drawAnimationFrame(g, sheet, anim, frame, x, y, facingLeft);
		}
	}

	// switch to a new action and animation, restarting from the first frame
	public final void setAction(int newAction, int newAnim) {
		// Both indexes restart so the new animation plays from its first frame.
		this.frameIndex = 0;
		this.frame = 0;
		
		this.action = (byte)newAction;
		this.anim = (byte)newAnim;
	}

	/**
	 * Walks frameOrder for the current sheet and animation. When the list runs out, a nextAction
	 * of 0 or more switches to that action and animation, -1 loops from the start, and any other
	 * negative value leaves frame on its last value.
	 */
	private final void advanceFrame(int nextAction, int nextAnim) {
		
		if (this.frameIndex >= AnimationData.frameOrder[sheet][anim].length) {
			if (nextAction >= 0) {
				this.frameIndex = 0;
				this.frame = AnimationData.frameOrder[sheet][anim][this.frameIndex];
				setAction(nextAction, nextAnim);
				return;
			} else if (nextAction == -1) { // continue cycle anim
				this.frameIndex = 0;
			} else {
				return;
			}
		}
		
		this.frame = AnimationData.frameOrder[sheet][anim][this.frameIndex++];
	}
	
	public final void updateSize(){
		if(type == 8){
			this.width = 38;
			this.height = 50;
		}else{
			// frameBounds holds four values per frame; offsets 2 and 3 are width and height.
			this.width = AnimationData.frameBounds[sheet][anim][this.frame * 4 + 2];
			this.height = AnimationData.frameBounds[sheet][anim][this.frame * 4 + 3];
		}
	}
	
	/**
	 * Leaving the view kills the actor first. Each on-screen object whose bottom-centre box
	 * overlaps it gets state 11 with argument 2, and in world 2 its health is also set to 0.
	 */
	public final void hitOthers(){
		if(!GameRenderer.isInView(x, y))
			this.dead = true;
		if ( ! this.dead ) {
			if( game.objects == null )
				return;
			for (int i = 0; i < game.objects.length; i++) {
				if(!GameRenderer.isOnScreen(game.objects[i])){
					continue;
				}
				
				if( GameRenderer.intersects(
						game.objects[i].posX - (game.objects[i].width >> 1), game.objects[i].posY - game.objects[i].height, 
						game.objects[i].width, game.objects[i].height,
						x - (width >> 1), y - height, 
						width, height) ){
					if(GameLevel.worldIndex == 2){
						game.objects[i].health = 0;
						game.objects[i].setState(11, 2);
					}
					else{
						game.objects[i].setState(11, 2);
					}
				}
			}
		}
	}
	
	private final void initLayer(byte type){
		switch (type) {
		case 8:
			layer = 0;
			break;

		default:
			layer = 100;
			break;
		}
	}
	
	// pushes the player away on contact
	private final void pushPlayer(int spdPush){
		// Leaving the view kills the actor before any contact test.
		if(!GameRenderer.isInView(x, y))
			this.dead = true;
		if ( ! this.dead ) {
			if ( GameRenderer.intersects( game.player.x - 12, game.player.y - 40, 
					24, 40,
					x - (width >> 1), y - height, 
					width, height)) {
				// In player state 8 the actor is knocked away: speedX -5 reverses its motion and
				// action 4 drops it with speedY 10.
				if(game.player.state == 8){
					speedX = -5;
					speedY = 10;
					this.setAction(4, 0);	// dead
				}
				else if( game.player.state == 20 &&
						((game.player.facingLeft && !this.facingLeft) || (!game.player.facingLeft && this.facingLeft))){
					game.player.x += (this.facingLeft) ? -5 : 5;
					// If the shoved player lands where tile bit 0 is not set, the 5-pixel shift is
					// undone.
					if (!WorldMap.hasTileBit0(game.player.x + 10, y)) {
						game.player.x += (!this.facingLeft) ? -5 : 5;
					}
					speedX = 0;
					speedY = 10;
					this.setAction(4, 0);	// dead
				}
				else{
					game.player.x += (this.facingLeft) ? -spdPush : spdPush;  
					// The +12 and -12 cancel unless a bound is hit: with cameraX 0 and x 315 the
					// min gives 320 and the max gives 308, so the body's right edge stops at
					// cameraX + 320.
					game.player.x = (short) Math.min(game.player.x + 12, WorldMap.cameraX + 320);
					game.player.x = (short) Math.max(game.player.x - 12, WorldMap.cameraX);
					
					game.player.setState(11);
				}
			}
		}
	}
	
	private final void bumpPlayer(){
		if ( ! this.dead ) {
			if ( GameRenderer.intersects( 
					game.player.x - 12, game.player.y - 40, 
					24, 40,
					x - (this.width >> 1), y - this.height, 
					this.width, this.height)) {
				// The pool is destroyed only when the player is in state 20 and faces it.
				if( game.player.state == 20 &&
						((game.player.facingLeft && game.player.x - x > 0)|| (!game.player.facingLeft && game.player.x - x < 0))){
					this.dead = true;
					
					game.player.x += (this.facingLeft) ? -5 : 5;
					if (!WorldMap.hasTileBit0(game.player.x + 10, this.y)) {
						game.player.x += (!this.facingLeft) ? -5 : 5;
						
						return;
					}
				}
				else {
					game.player.x += this.speedX;  
					// Otherwise the player is carried by speedX, keeping its centre between
					// cameraX and cameraX + 320.
					game.player.x = (short) Math.min(game.player.x, WorldMap.cameraX + 320);
					game.player.x = (short) Math.max(game.player.x, WorldMap.cameraX);
					
					game.player.setState(11);
				}
			}
		}
	}
	
	private final void hitByPlayer(){
		// Refreshes the player's attack box before it is tested.
		game.player.updateHitBox();
		
		if ( GameRenderer.intersects( game.player.hitX, game.player.hitY,
					game.player.hitW, game.player.hitH,
					x - (this.width >> 1), y - this.height, 
					this.width, this.height ) ) {
			// only these player states do damage
			if(game.player.state == 18 || game.player.state == 8 || game.player.state == 17){
				this.lives -- ;
			}
			if(lives < 0){
				this.setAction(4, 0);	// dead
			}
		}
	}
	
}
