/*
 * Runs the game's screens as a state machine keyed on screenState. paintScreen draws the current
 * state, update advances per-tick logic, and handleKey and onPointerPressed turn input into
 * actions. Pointer taps are mapped to rectangles or to zones around the player, then fed back
 * through the same key codes. setState is the single place where states switch: it loads or drops
 * GameRenderer images and records previousState, which back actions return to. Shared static
 * counters (selection, scrollOffset, frameCount, fadeStep and the dialog indices) are reused by
 * several states, and progress is kept as a two-byte record in a RecordStore.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.rms.RecordStore;

public final class GameCanvas extends GameCanvas2
{
	/**
	 * Set by onKeyPressed to the translated code and cleared to 0 on release; update polls it in
	 * states 2 and 3, so scrolling repeats every tick while a key stays down.
	 */
	public static int heldKey;
	
	// touch areas as { x, y, width, height }: main menu, chapter/section columns, settings columns, pause menu
	public static final int[][][] hitAreas = {
		{ { 206, 50, 114, fontHeight }, { 206, 50 + fontHeight, 114, fontHeight },
		  { 206, 50 + fontHeight * 2, 114, fontHeight }, { 206, 50 + fontHeight * 3, 114, fontHeight },
		  { 206, 50 + fontHeight * 4, 114, fontHeight }, { 206, 50 + fontHeight * 5, 114, fontHeight },
		  { 206, 50 + fontHeight * 6, 114, fontHeight } },
		{ { 70, 120 - fontHeight - 55, 32, 110 + fontHeight }, { 110, 120 - fontHeight - 55, 32, 110 + fontHeight },
		  { 150, 120 - fontHeight - 55, 32, 110 + fontHeight }, { 190, 120 - fontHeight - 55, 32, 110 + fontHeight } },
		{ { 100, 120 - fontHeight - 55, 32, 110 + fontHeight }, { 160, 120 - fontHeight - 55, 32, 110 + fontHeight } },
		{ { 200, 80, fontHeight, 80 }, { 170, 80, fontHeight, 80 }, { 140, 80, fontHeight, 80 }, { 110, 80, fontHeight, 80 } }
	};
	
	/**
	 * The wait message and then the pause prompt take priority over every state: when
	 * drawPausePrompt returns true, nothing else is drawn this frame.
	 */
	public final void paintScreen(final Graphics graphics) {
		
		graphics.setFont(font);
		
		
		// handleKey sets waiting and calls repaint around the save and reload in states 9 and 18,
		// so this message covers that work.
		if( waiting ) {
			clearScreen( graphics, 0 );
			graphics.setColor( 0xffffff );
			graphics.drawString( "请稍候...", 160, 120, Graphics.HCENTER | Graphics.TOP );
			return;
		}
		
		if (drawPausePrompt(graphics)) {
			return;
		}
		
		switch (screenState) {
			
			case 0: {
			    
				clearScreen(graphics, 0xffffff);
				// setState(1) sets images[0] to null when leaving the splash, so the null check
				// keeps a late repaint from drawing a released image.
				if( GameRenderer.images[0] != null )
				{
					graphics.drawImage( GameRenderer.images[0], 160, 120, Graphics.VCENTER | Graphics.HCENTER );
				}
			} break;
			
			case 1: {
				paintMenu(graphics);
				drawSoftkeys( graphics, true, false );
			} break;
			
			case 2: {
				paintHelp(graphics);
				drawSoftkeys( graphics, false, true );
			} break;
			
			case 3: {
				paintAbout(graphics);
				drawSoftkeys( graphics, false, true );
			} break;
			
			case 5: {
				gameData.render(graphics);
				drawSoftkeys( graphics, false, true );
			} break;
			
			case 6: {
				gameData.render(graphics);
				paintPauseMenu(graphics);
				drawSoftkeys( graphics, true, false );
			} break;
			
			case 7: {
				paintLoading(graphics);
				
			} break;
			
			case 8: {
				gameData.render(graphics);
				
				// A positive direction counts fadeStep down from 10 and switches to state 5 once
				// it reaches 1, so the level is revealed over about nine frames.
				paintTransition(graphics, 1, (byte) 5);
				
			} break;
			
			case 9: {
				clearScreen( graphics, 0 );
				
				GameRenderer.drawOutlinedText(graphics, "游戏结束", 160, 120, Graphics.HCENTER | Graphics.TOP, 0xff0000, 0xffffff);
				GameRenderer.drawOutlinedText(graphics, "按任意键继续", 160, 240, Graphics.HCENTER | Graphics.BOTTOM, 0xff0000, 0xffffff);
				drawSoftkeys( graphics, true, false );
				
			} break;
			
			case 10: {
				gameData.render(graphics);
			} break;
			
			case 11: {
				gameData.render(graphics);

				// frameCount works as a timer here: for the first nine frames the player is held
				// at x 200, and after frame 50 it is moved to x 20 and play resumes in state 5.
				// The early return skips the softkeys.
				if( ++frameCount < 10 ) {
					gameData.player.x = 200;
				} else if( frameCount > 50 ) {
					gameData.player.x = 20;
					setState( (byte) 5 );
					frameCount = 0;
				}
				return;
			}
			
			case 12: {
				gameData.render(graphics);
				paintDialog(graphics);
				
			} break;
			
			case 13: {
				gameData.render(graphics);
				// Scenes 9 and 10 use the negative direction, so the squares grow until the screen
				// is black; any other target uses the shrinking fade.
				if(GameLevel.nextScene ==10 || GameLevel.nextScene ==9)
				{
					paintTransition(graphics,-1, GameLevel.nextScene);
				}else{
					paintTransition(graphics,1, GameLevel.nextScene);	
				}
				
			} break;
			
			case 14: {
				paintChapterSelect( graphics, sectionCount, false );
				drawSoftkeys( graphics, true, true );
			} break;
			
			case 15: {
				paintChapterSelect( graphics, GameLevel.worldIndex + 1, true );
				drawSoftkeys( graphics, true, true );
			} break;
			
			case 16: {
				paintDifficulty( graphics );
				drawSoftkeys( graphics, true, true );
			} break;
			
			case 17: {
				clearScreen( graphics, 0 );
				graphics.setColor( 0xffffff );
				graphics.setFont( font );
				// State 17 shows only this text; in handleKey, key -5 sets stopped.
				graphics.drawString( GameLevel.phase + "-" + GameLevel.errorText, 0, 120, 0 );
			} break;
			
			case 18: {
				paintSunrise(graphics);
			} break;
		}
	}
	
	
	public final void update() {
		switch ( screenState ) {
			case 0: {
				// During the splash, selection serves as a tick counter. After 11 ticks the splash
				// moves to state 21, the sound on/off prompt, except for gameType 2 or 3, which go
				// straight to the menu.
				if( ++selection > 10 ) {
					if( ( ScreenManager.gameType != 2 ) && ( ScreenManager.gameType != 3 ) ) {
						setState( (byte) 21 );
					} else {
						
						setState( (byte) 1 );
					}
				}
			} break;
			
			case 1: {
				return;
			}
			
			case 2: {
				// Help scrolls sideways. paintHelp adds scrollOffset to the column x, so key -3
				// moves the columns right. The upper limit is helpText.length * fontHeight - 160:
				// 12 lines at a font height of 20 allow an offset up to 80.
				if( heldKey == -3 ) {
					scrollOffset += 10;
					int maxScroll = ( helpText.length * fontHeight - 160 );
					if( scrollOffset > maxScroll ) {
						scrollOffset = maxScroll;
					}
				} else if( heldKey == -4 ) {
					scrollOffset -= 10;
					if( scrollOffset < 0 ) {
						scrollOffset = 0;
					}
				}
			} break;
			
			case 3: {
					if( heldKey == -1 ) {
						scrollOffset -= 10;
						if( scrollOffset < 0 ) {
							scrollOffset = 0;
						}
					} else if( heldKey == -2 ) {
						scrollOffset += 10;
						int maxScroll = ( this.contactInfo.length * fontHeight - 60 );
						if( scrollOffset > maxScroll ) {
							scrollOffset = maxScroll;
						}
					}
			} break;
			
			case 5: {
				gameData.update();
			} break;
			
			case 7: {
				// Because setState(7) resets repaintCount to 0, each entry into loading builds a
				// fresh GameLevel on its first tick. Later ticks advance refreshLoading until the
				// count reaches 100.
				if( WorldMap.repaintCount == 0 ) {
					gameData = new GameLevel();
					gameData.startLevel();
				}
				if( WorldMap.repaintCount < 100 ) {
					WorldMap.refreshLoading();
					return;
				} 
				playMusic(GameLevel.worldIndex);
				
				// images[11] is only the loading-bar icon, so it is released before the fade-in
				// state 8 starts.
				GameRenderer.images[11] = null;
				setState( (byte) 8 );	
				
				return;
			}
			
			case 8: {
				
				return;
			}
			
			case 10: {
				gameData.update();
				// Finishing world 0, level 2 routes to the scripted scene 11; every other level
				// fades straight back to play. State 13 reads nextScene during its transition, and
				// nextLevel runs only after the state has changed.
				if( ( GameLevel.worldIndex == 0 ) && ( GameLevel.levelIndex == 2 ) ) {
					GameLevel.nextScene = 11;
				}else
				{
					GameLevel.nextScene =5;
				}
				
				
				setState( (byte) 13 );	
				gameData.nextLevel();
			} break;
			
			
			case 11: {
				gameData.update();
			} break;
			
			case 12: {
				
				return;
			}
		}
	}
	
	public final void handleKey( final int keyCode ) {
		switch ( screenState ) {
			
			case 0: {
			} break;
			
			
			case 1: {
				switch ( keyCode ) {
					case -6:
					case -5: {
						// selection indexes menuItems directly. The continue entry stays in the
						// array when there is no save, and navigation steps over it.
						final String selected = menuItems[ selection ];
						if( "开始游戏".equals( selected ) ) {
							resetProgress();
							setState( (byte) 7 );
						} else if( "继续游戏".equals( selected ) ) {
							// If no save can be read, continue behaves like a new game; otherwise
							// it opens world selection on the first column.
							if( !loadGame() ) {
								resetProgress();
								setState( (byte) 7 );
							} else {
								selection = 0;
								setState( (byte) 15 );
							}
						} else if( "更多游戏".equals( selected ) ) {
						    // Only sets stopped and platformUrl and returns; screenState is left
						    // unchanged.
						    stopped = true;
						    platformUrl = AppConfig.moreUrl;
						    return;
						    
						} else if( "游戏设置".equals( selected ) ) {
							selection = 0;
							setState( (byte) 16 );
						} else if( "帮    助".equals( selected ) ) {
							setState( (byte) 2 );
						} else if( "关    于".equals( selected ) ) {
							setState( (byte) 3 );
						} else if( "退出游戏".equals( selected ) ) {
							setState( (byte) 19 );
						}
					} break;
					
					
					case -4:
					case -2: {
						// Down wraps to the top. When there is no save, one extra step skips the
						// hidden continue entry, which relies on that entry being the only hidden
						// one.
						if( ++selection > menuItems.length - 1 ) {
							selection = 0;
						}
						if( !hasSave && "继续游戏".equals( menuItems[ selection ] ) ) {
							if( ++selection > menuItems.length - 1 ) {
								selection = 0;
							}
						}
					} break;
					
					case -3:
					case -1: {
						if( --selection < 0 ) {
							selection = menuItems.length - 1;
						}
						if( !hasSave && "继续游戏".equals( menuItems[ selection ] ) ) {
							if( --selection < 0 ) {
								selection = menuItems.length - 1;
							}
						}
					} break;
				}
			} break;
			
			case 2:
			case 3: {
				// Help can be opened from the main menu or from the pause menu, so back returns to
				// whichever state set previousState.
				if( keyCode == -7 ) setState( previousState );
			} break;

			case 5: {
				if( keyCode == -7 ) {
					setState( (byte) 6 );
					pauseMusic();
				} else {
					gameData.player.handleKey( keyCode );
				}
			} break;
			
			case 6: {
				switch ( keyCode ) {
					case -4: {
						// The pause buttons are vertical columns drawn right to left (x = 200 - i
						// * 30), so key -4 moves the highlight right by lowering the index, and
						// both directions wrap over 0 to 3.
						selection = ( selection <= 0 ) ? 3 : --selection;
					} break;
					
					case -3: {
						selection = ( selection >= 3 ) ? 0 : ++selection;
					} break;
					
					case -6:
					case -5: {
						if( selection == 0 ) {
							// With no music player yet, the world's track starts from scratch;
							// otherwise the paused track resumes.
							if( player == null ) {
								playMusic(GameLevel.worldIndex);
							} else {
								resumeMusic();
							}
							setState( (byte) 5 );
						} else if( selection == 1 ) {
							// From pause, settings open on column 1 because state 16 then allows
							// only the sound column to change.
							selection = 1;
							setState( (byte) 16 );
						} else if( selection == 2 ) {
							setState( (byte) 2 );
						} else if( selection == 3 ) {
							setState( (byte) 20 );
						}
					} break;
				}
			} break;
			
			case 9: {
					
					// Game over: any key saves progress, frees the level and animation images,
					// reloads the saved record so worldIndex and levelIndex match it, and then
					// returns to the menu.
					waiting = true;
					
					repaint();
					
					gameData = null;
					AnimationData.images = null;

					saveGame();
					selection = 0;
					
					loadGame();
					setState( (byte) 1 );
					playMusic( 4 );
					waiting = false;
			} break;
				
			case 12:
			{
				if( keyCode == -5 ) 
				{
					// Each script line is shown in pages of 40 characters, rounded up: a
					// 95-character line gives (95 + 39) / 40 = 3 pages. dialogChar is the page
					// number. After the last page the next line starts, and after the last line
					// play resumes in state 5.
					int strNum = ( dialogScripts[dialogScene][dialogLine].length() + 40 - 1) / 40;
					
					dialogChar++;
					if( dialogChar >= strNum )
					{
						dialogChar = 0;
						dialogLine++;
						if( dialogLine >= dialogScripts[dialogScene].length )
						{
							setState( (byte) 5 );
						}
					}
				}
			}break;
			
			case 14: {
				switch ( keyCode ) {
					case -4:
					case -2: {
						selection = ( selection >= sectionCount - 1 ) ? 0 : ++selection;
					} break;
					
					case -3:
					case -1: {
						selection = ( selection <= 0 ) ? sectionCount - 1 : --selection;
					} break;
					
					case -6:
					case -5: {
						// worldIndex was already set in state 15, so the chosen section only fills
						// in levelIndex before loading.
						GameLevel.levelIndex = (byte) selection;
						setState( (byte) 7 );
					} break;
					
					// State 15 overwrote worldIndex with the chosen world; reloading the save
					// restores the furthest unlocked world before going back to world selection.
					case -7: {				
						selection = 0;
						loadGame();
						setState( (byte) 15 );
					} break;
				}
			} break;
			
			case 15: {
				switch ( keyCode ) {
					case -4:
					case -2: {
						// Only worlds 0 to the saved worldIndex are selectable, and the cursor
						// wraps over that range.
						selection = ( selection >= GameLevel.worldIndex ) ? 0 : ++selection;
					} break;
					
					case -3:
					case -1: {
						selection = ( selection <= 0 ) ? GameLevel.worldIndex : --selection;
					} break;
					
					case -6:
					case -5: {
						// The furthest world offers levelIndex + 1 sections and earlier worlds
						// offer all 4, while world 2 always offers 1. For a save at world 1, level
						// 2, world 0 shows 4 sections and world 1 shows 3.
						if( selection >= GameLevel.worldIndex ) {
							sectionCount = (byte) ( GameLevel.levelIndex + 1 );
						} else {
							sectionCount = 4;
						}
						if( selection == 2 ) {
							sectionCount = 1;
						}
						GameLevel.worldIndex = (byte) selection;
						setState( (byte) 14 );
						selection = 0;
					} break;
					
					case -7: {
						setState( (byte) 1 );
					} break;
				}
			} break;
			
			case 16: {
				switch ( keyCode ) {
					case -4:
					case -3: {
						// When entered from pause, the cursor stays on the sound column.
						if( previousState == 6 ) {
							selection = 1;
						} else {
							selection = ( selection == 0 ) ? 1 : 0;
						}
					} break;
					
					case -6:
					case -5: {
						if( selection == 0 ) {
							// Difficulty cycles 0, 1, 2, 0.
							GameLevel.difficulty = ( GameLevel.difficulty >= 2 ) ? (byte) 0 : ++GameLevel.difficulty;
						} else {
							soundMode = (byte) ( ( soundMode == 1 ) ? 0 : 1 );
							if( soundMode == 0 ) {
								stopMusic();
							} else {
								playMusic( -1 );
							}
						}
					} break;
					
					case -7: {
						// Leaving settings restarts menu track 4 only when sound is on and
						// settings were not opened from pause. When returning to pause, resuming
						// later restarts the music through the selection 0 branch.
						stopMusic();
						if( ( soundMode == 1 ) && ( previousState != 6 ) ) {
							playMusic( 4 );
						}
						setState( previousState );
					} break;
				}
			} break;
			
			case 17: {
				if( keyCode == -5 ) {
					stopped = true;
				}
			} break;
			
			case 18 : {
				// Same save-and-return sequence as game over, but without the extra loadGame,
				// since setState(1) loads the record itself.
				waiting = true;
				
				repaint();
				
				gameData = null;
				AnimationData.images = null;

				saveGame();
				selection = 0;
				
				setState( (byte) 1 );
				playMusic( 4 );
				waiting = false;
			} break;
			
			case 19: {
				if( keyCode == -7 ) {
					System.gc();
					setState( previousState );
				} else if( keyCode == -6 || keyCode == -5 ) {
					stopMusic();
					stopped = true;
				}
			} break;
			
			case 20: {
				if( keyCode == -7 ) {
					System.gc();
					setState( previousState );
				} else if( keyCode == -6 || keyCode == -5 ) {
					saveGame();
					setState( (byte) 1 );
					playMusic( 4 );
				}
			} break;
			
			// The answer to the opening sound prompt sets soundMode; setState(1) then starts the
			// menu music only when it is 1.
			case 21: {
				if( keyCode == -7 ) {
					soundMode = 0;
					setState( (byte) 1 );
				} else if( keyCode == -6 || keyCode == -5 ) {
					soundMode = 1;
					setState( (byte) 1 );
				}
			} break;
		}
	}
	
	/**
	 * Runs the per-state image loading and releasing before screenState changes, then records the
	 * old state in previousState. Because every call overwrites previousState, back actions undo
	 * only one step.
	 */
	public static final void setState( final byte newState ) {
		
		switch ( newState ) {
			
			case 0: {
				GameRenderer.loadImage( (byte) 0 );
			} break;
			
			case 1: {
				selection = 0;
				GameRenderer.images[0] = null;
				GameRenderer.loadImage( (byte) 8 );
				GameRenderer.loadImage( (byte) 1 );
			
			
				// Reading the save also overwrites worldIndex and levelIndex with the stored
				// values.
				hasSave = loadGame();

				if( soundMode == 1 ) {
					if( player == null ) {
						playMusic( 4 );
					} else {
						resumeMusic();	
					}
				}
			} break;
			
			case 2:
			case 3: 
			case 14:
			case 15:
			case 16: {
				// Help, about, both select screens and settings share a background, so all of them
				// reset scrolling and load the same four images.
				scrollOffset = 0;
				GameRenderer.loadImage( (byte) 8 );
				GameRenderer.loadImage( (byte) 7 );
				GameRenderer.loadImage( (byte) 13 );
				GameRenderer.loadImage( (byte) 12 );
			} break;
			
			case 6: {
				selection = 0;
				// frameCount restarts so paintPauseMenu can replay its opening animation.
				frameCount = 0;
				GameRenderer.images[8] = null;
				GameRenderer.loadImage( (byte) 7 );
			} break;

		
			case 7: {
				// Menu images are released before the level loads. repaintCount is reset so update
				// builds a new level on the next tick.
				GameRenderer.images[8] = null;
				GameRenderer.images[7] = null;
				GameRenderer.images[1] = null;
				
				GameRenderer.loadImage( (byte) 11 );
				
				WorldMap.repaintCount = 0;
				stopMusic();
			} break;
			
			case 11: {
				frameCount = 0;
			} break;
			
			case 12: {
				// Dialog starts at the first line and first page; dialogScene is not reset here.
				dialogChar = 0;
				dialogLine = 0;
			} break;
			
			case 18:
			{
				// paintSunrise grows its image using selection as a size counter, so it must start
				// at 0.
				selection=0;
				
				AnimationData.images=null;
				GameRenderer.loadImage( (byte) 9 );
				GameRenderer.loadImage( (byte) 7 );
				GameRenderer.loadImage( (byte) 8 );
				GameRenderer.loadImage( (byte) 10 );
			}break;
		}
		
		previousState = screenState;
		screenState = newState;
	}
	
	public final void onKeyPressed( final int keyCode ) {
		// Translation happens first, so handleKey and heldKey see the same code. heldKey is stored
		// after handleKey, which may already have changed the state.
		final int converted = translateKey( keyCode );
		handleKey( converted );
		heldKey = converted;
	}
	
	public final void onKeyReleased( final int keyCode ) {
		// Only gameplay forwards the release to the player; the released key code itself is
		// ignored.
		if( screenState == 5 ) {
			gameData.player.release();
		}
		heldKey = 0;
	}
	
	private final void paintMenu(final Graphics graphics ) {
		
		paintBackground(graphics,160);
		graphics.drawImage(GameRenderer.images[1], 0, 0, 0 );
		int menuTextY = 20;
		for (int i = 0; i < menuItems.length; ++i ) {
			// The hidden continue entry does not take a row, so the visible rows stay next to each
			// other. The selected entry is red, the more-games entry green and the rest blue.
			if( hasSave || !"继续游戏".equals( menuItems[i] ) ) {
				int color;
				if (i == selection) {
					color = 0x00FF0000;
				} else if ( "更多游戏".equals( menuItems[i] ) ) {
					color = 0x0000FF00;
				} else {
					color = 0x000000FF;
				}
				GameRenderer.drawOutlinedText( graphics, menuItems[i], 260, 50 + menuTextY, Graphics.HCENTER | Graphics.BOTTOM, color, 0x00FFFFFF );
				menuTextY += fontHeight;
			}
		}
	}
	
	
	private final void paintLoading( final Graphics graphics ) {
		clearScreen( graphics, 0 );
		GameRenderer.drawOutlinedText( graphics, "读取..." + WorldMap.repaintCount + "%", 160, 120, Graphics.HCENTER | Graphics.TOP, 0xFF0000, 0xFFFFFF );
		// One icon is drawn per full 20 percent: at 65 percent three icons appear, at x 110, 130
		// and 150.
		for (int temp = 0; temp < WorldMap.repaintCount / 20; temp++) {
			graphics.drawImage(GameRenderer.images[11], 110 + temp * 20, 190, 0 );
		}
		
		
	}
	private final void paintAbout( final Graphics graphics ) {
		paintBackground( graphics, 0 );
		graphics.setFont( font );
		graphics.setColor( 0xff0000 );
		final int yStart =  45;
		graphics.drawString( "关        于", 160, yStart, Graphics.HCENTER | Graphics.TOP );
		graphics.setColor( 0 );
		int textY = yStart + fontHeight;
		++frameCount;
		// The clip limits the scrolling contact lines to the area under the title. frameCount % 5
		// makes the arrows bob by up to 4 pixels.
		graphics.setClip( 0, textY, 320, 150 - fontHeight );
		if( scrollOffset > 0 ) {
			graphics.drawString( "↑", 320, 110 - frameCount % 5, Graphics.RIGHT | Graphics.TOP );
		}
		
		if( scrollOffset < this.contactInfo.length * fontHeight - 80 ) {
			graphics.drawString( "↓", 320, 130 + frameCount % 5, Graphics.RIGHT | Graphics.TOP );
		}
		for (int i = 0; i < this.contactInfo.length; ++i) {
			graphics.drawString( this.contactInfo[i], 160, textY - scrollOffset, Graphics.HCENTER | Graphics.TOP );
			textY += fontHeight;
		}
		graphics.setClip( 0, 0, 320, 240 );
	}
	
	private final void paintHelp( final Graphics graphics ) {
		paintBackground( graphics, 0 );
		graphics.drawImage( GameRenderer.images[12], 290, 70, 0 );
		++frameCount;
		graphics.setColor( 0xff0000 );
		if( scrollOffset > 0 ) {
			graphics.drawString( "→", 140 + frameCount % 5, 185, 0 );
		}
		if( scrollOffset < helpText.length * fontHeight - 160 ) {
			graphics.drawString( "←", 120 - frameCount % 5, 185, 0 );
		}
		graphics.setClip( 10, 40, 275, 160 );
		// text columns run right to left
		int drawX = 270 - fontHeight + scrollOffset;
		for(int i = 0; i < helpText.length; ++i ) {
			GameRenderer.drawVerticalText( graphics, helpText[i], drawX, 50, 0, 0 );
			drawX -= fontHeight;
		}
		
		graphics.setClip( 0, 0, 320, 240 );
	}
	
	private final void paintPauseMenu( final Graphics graphics ) {
		final String[] buttons = { "继续游戏", "游戏设置", "帮  助", "返回菜单" };
		int textColor = 0;
		++frameCount;
		// the panel opens outwards from the centre as frameCount grows
		graphics.setClip( 160 - frameCount * 10, 50, frameCount * 20, 140 );
		graphics.setColor( 0x9AA9D4 );
		graphics.fillRect( 80, 50, 160, 140 );
		for (int i = 0, len = buttons.length; i < len; ++i) {
			if (i == selection) 
				textColor = 0xFF0000;
			else 
				textColor = 0;
			// The columns at x 200, 170, 140 and 110 match the hitAreas[3] rectangles used for
			// taps.
			GameRenderer.drawVerticalText( graphics, buttons[ i ], 200 - i * 30, 80, 0, textColor );
				
		}
		drawFrame( graphics, 80, 50, 160, 140 );
		graphics.setClip( 0, 0, 320, 240 );
	}
	
	/**
	 * fadeStep 0 means idle; the first call seeds it at 10 for a positive direction or 1 for a
	 * negative one. A 16 by 12 grid of squares with side fadeStep * 2 covers 20-pixel cells. Going
	 * down, the squares shrink from 18 to 4 pixels; going up, they grow from 4 to 18, then the
	 * screen is filled black. Either way setState(nextState) runs on the last step, unless
	 * nextState is negative. Because this runs during painting, the state changes inside paint.
	 */
	public static final void paintTransition( final Graphics graphics, final int direction, final byte nextState )
	{
		if( fadeStep == 0 ) {
			if( direction > 0 ) {
				fadeStep = 10;
			} else if( direction < 0 ) {
				fadeStep = 1;
			}
		}
		
		if( direction > 0 ) {
			--fadeStep;
			if( fadeStep <= 1 ) {
				if( nextState >= 0 ) {
					setState( nextState );
				}
				fadeStep = 0;
				return;
			}
		} else if( direction < 0 ) {
			++fadeStep;
			if( fadeStep >= 10 ) {
				if( nextState >= 0 ) {
					setState( nextState );
				}
				fadeStep = 0;
				graphics.setColor( 0 );
				graphics.fillRect( 0, 0, 320, 240 );
				return;
			}
		}
		
		graphics.setColor( 0 );
		for (int i = 0; i < 16; ++i) {
			for (int j = 0; j < 12; ++j) {
				graphics.fillRect( i * 20, j * 20, fadeStep << 1, fadeStep << 1 );
			}
		}
	}
	
	
	public static final void resetProgress() {
		GameLevel.worldIndex = 0;
		GameLevel.levelIndex = 0;
		// Player2.lives is also cleared along with the world and level.
		Player2.lives = 0;
	}
	
	public static final void saveGame() {
		RecordStore rs = null;
		try{
			rs = RecordStore.openRecordStore( "monkey",true);
			
			byte[] data;
			// Record 1 holds { worldIndex, levelIndex } and is overwritten only when the new
			// progress is not behind it. With {1,2} stored, {1,1} and {0,3} leave it unchanged,
			// while {1,3} and {2,0} replace it. A record shorter than 2 bytes is always replaced.
			if (rs.getNumRecords() > 0) {
				
				if( rs.getRecord(1).length >= 2  && 
					( GameLevel.worldIndex <= rs.getRecord(1)[0] ) ){
					if (GameLevel.worldIndex == rs.getRecord(1)[0] && GameLevel.levelIndex >= rs.getRecord(1)[1]) {
						data = new byte[] { GameLevel.worldIndex, GameLevel.levelIndex };
						rs.setRecord(1, data, 0, data.length);
					}
					
				} else {
					data = new byte[] { GameLevel.worldIndex, GameLevel.levelIndex };
					rs.setRecord(1, data, 0, data.length);
				}
			} else {
				data = new byte[] { GameLevel.worldIndex, GameLevel.levelIndex };
				rs.addRecord(data, 0, data.length);
			}
		} catch (Exception e) {
			System.out.println("erro in saveGame");
			
		} finally {
			// If opening the store failed, rs is still null and this close throws, which the empty
			// catch absorbs.
			try { rs.closeRecordStore(); } catch (Exception e) { }
		}
	}

	public static final boolean loadGame() {
		boolean loaded = false;
		final byte record = 1;
		RecordStore rs = null;
		try{
			// Opening without create means a missing store throws, and the method returns false.
			// On success it sets the world and level indices as a side effect.
			rs = RecordStore.openRecordStore( "monkey",false );
			if ( rs.getNumRecords() > 0 ) {
				final byte[] data = rs.getRecord( record );
				GameLevel.worldIndex = data[0];
				GameLevel.levelIndex = data[1];
				
				loaded = true;
			}
			return loaded;

		}catch ( Exception e ) {
			System.out.println("erro in loadGame");
			return false;
		} finally {
			try { rs.closeRecordStore(); } catch (Exception e) { }
		}
	}
	
	
	public final void onPointerPressed( final int pointerX, final int pointerY ) {
		switch ( screenState ) {
			case 1: {
				// The first tap on a row selects it and a second tap on the same row confirms it
				// through onKeyPressed(-6).
				final int index = findHitIndex( hitAreas[ 0 ], pointerX, pointerY );
				if( index >= 0 && index < menuItems.length ) {
					int item = index;
					// without a save the "continue" entry is hidden, so the rows shift
					if( !hasSave ) {
						item = -1;
						// Converts the visible row to a menuItems index by adding one more step
						// past the hidden entry. If the continue entry were at index 1, tapping
						// row 1 would select item 2. A row past the end gives -1 and is ignored.
						for (int i = 0; i <= index; ++i ) {
							++item;
							if( "继续游戏".equals( menuItems[i] ) ) {
								++item;
							}
						}
						if( item > menuItems.length - 1 ) {
							item = -1;
						}
					}
					if( item == -1 ) {
						return;
					} else if( selection != item ) {
						selection = item;
						return;
					} else {
						onKeyPressed( -6 );
					}
					return;
				}
			} break;
			
			case 2: {
				// handleKey ignores these codes in help and about, so the scroll comes from
				// heldKey: it keeps scrolling each tick until the pointer is released.
				if( pointerX < 160 ) {
					onKeyPressed( translateKey( -3 ) );
				} else {
					onKeyPressed( translateKey( -4 ) );
				}
			} break;
			
			case 3: {
				if( pointerY < 120 ) {
					onKeyPressed( translateKey( -1 ) );
				} else {
					onKeyPressed( translateKey( -2 ) );
				}
			} break;
			
			case 5:{
				final int x = pointerX;
				final int y = pointerY;
				// Zones are measured from the player's screen position (world coordinate minus
				// camera). The 40-pixel band above the feet gives -5 on the player, -4 to the
				// right and -3 to the left. Above the band, -1 is within 24 pixels, 51 is to the
				// right and 49 to the left; any other point gives 57. handleKey is called
				// directly, so heldKey is not set.
				if( x > gameData.player.x - 12 - WorldMap.cameraX && x < gameData.player.x + 12 - WorldMap.cameraX
					&& y > gameData.player.y - 40 - WorldMap.cameraY && y < gameData.player.y - WorldMap.cameraY) {
					handleKey( -5 );
					break;
				}
				else if(x > gameData.player.x + 12 - WorldMap.cameraX && y > gameData.player.y - 40 - WorldMap.cameraY && y < gameData.player.y - WorldMap.cameraY)
				{
					handleKey( -4 );
					break;
				}
				else if(x < gameData.player.x - 12 - WorldMap.cameraX && y > gameData.player.y - 40 - WorldMap.cameraY && y < gameData.player.y - WorldMap.cameraY)
				{
					handleKey( -3 );
					break;
				}
				
				
				if( x > gameData.player.x - 24 - WorldMap.cameraX && x < gameData.player.x + 24 - WorldMap.cameraX && y < gameData.player.y - 40 - WorldMap.cameraY)
				{
					handleKey( -1 );
					break;
				}
				else if( x > gameData.player.x + 24 - WorldMap.cameraX && y < gameData.player.y - 40 - WorldMap.cameraY)
				{
					handleKey( 51 );
					break;
				}
				else if( x < gameData.player.x - 24 - WorldMap.cameraX && y < gameData.player.y - 40 - WorldMap.cameraY)
				{
					handleKey( 49 );
					break;
				}
				else
				{
					handleKey( 57 );
				}
			}break;
			
			case 6: {
				final int i = findHitIndex( hitAreas[ 3 ], pointerX, pointerY );
				if( i >= 0 ) {
					if( selection != i ) {
						selection = i;
					} else {
						handleKey( -5 );
					}
				}
			} break;
			
			case 9:
			case 12:
			case 18:
			{
				handleKey( -5 );
			} break;
			
			case 14: {
				final int i = findHitIndex( hitAreas[ 1 ], pointerX, pointerY );
				if( i >= 0 && i < sectionCount ) {
					if( selection != i ) {
						selection = i;
					} else {
						handleKey( -5 );
					}
				}
			} break;
			
			case 15: {
				final int i = findHitIndex(hitAreas[ 1 ], pointerX, pointerY );
				if( i >= 0 && i <= GameLevel.worldIndex ) {
					if (selection != i) {
						selection = i;
					} else {
						handleKey( -5 );
					}
				}
			} break;
			
			case 16: {
				final int i = findHitIndex( hitAreas[ 2 ], pointerX, pointerY );
				// When opened from pause, taps outside the sound column are dropped, matching the
				// key handling.
				if( previousState == 6 && i != 1 ) {
					return;
				}
				if( i >= 0 ) {
					if( selection != i ) {
						selection = i;
					} else {
						handleKey( -5 );
					}
				}
			} break;
		}
	}
	
	public final void onPointerReleased( final int pointerX, final int pointerY ) {
		onKeyReleased(0);
	}
	
	/**
	 * The first rectangle whose inBounds test passes wins; -1 means no hit.
	 */
	private static final int findHitIndex( final int[][] hitAreas, final int pointerX, final int pointerY ) {
		for (int i = 0; i < hitAreas.length; ++i ) {
			if( inBounds( hitAreas[i], pointerX, pointerY ) ) {
				return i;
			}
		}
		
		return -1;
	}
	
	/**
	 * dialogScene picks a row of dialogScripts, dialogLine a line within it, and dialogChar the
	 * 40-character page shown by paintDialog.
	 */
	public static byte dialogScene;
	private static byte dialogLine;
	private static byte dialogChar;
	private static String[][] dialogScripts = 
	{
		{"\u5929\u5c06\uff1a\u5927\u80c6\u5996\u7334\uff01\u7adf\u6562\u5f3a\u63a0\u4e1c\u6d77\u9f99\u5bab\u7684\u5b9a\u6d77\u795e\u9488\uff01\u9f99\u738b\u544a\u4e0a\u4e86\u5929\u5ead\uff0c\u7389\u5e1d\u547d\u6211\u7b49\u524d\u6765\u6349\u62ff\u4f60\uff01"
			,"\u5b59\u609f\u7a7a\uff1a\u8fd9\u9f99\u738b\u597d\u751f\u5c0f\u6c14\uff01\u4ffa\u8001\u5b59\u53ea\u4e0d\u8fc7\u62ff\u4e86\u4ed6\u4e00\u6839\u9488\u5c31\u56b7\u56b7\u5230\u4e86\u7389\u5e1d\u8001\u513f\u90a3\u513f\u53bb\u4e86\uff01"
			,"\u5929\u5c06\uff1a\u6cfc\u7334\u770b\u62db\uff01"}
		,{"\u5b59\u609f\u7a7a\uff1a\u8fd9\u8001\u9f99\u738b\u62db\u60f9\u6765\u8fd9\u4e48\u591a\u82cd\u8747\uff0c\u771f\u662f\u597d\u751f\u8ba8\u538c\u3002\u4ffa\u8001\u5b59\u8981\u53bb\u9f99\u5bab\u95f9\u4ed6\u4e00\u756a\u3002"}
		,{"\u5b59\u609f\u7a7a\uff1a\u9f99\u738b\uff01\u4f60\u597d\u5c0f\u6c14\uff0c\u4ffa\u8001\u5b59\u4e0d\u8fc7\u62ff\u4e86\u4f60\u4e00\u6839\u5b9a\u6d77\u795e\u9488\uff0c\u4f60\u5c31\u544a\u5230\u7389\u5e1d\u8001\u513f\u54ea\u91cc\uff01\u5bb3\u7684\u4ffa\u82b1\u679c\u5c71\u4e0a\u7684\u7334\u5b50\u7334\u5b59\u4eec\u88ab\u5929\u5175\u5929\u5c06\u5413\u5f97\u591f\u545b\uff01\u4f60\u4eca\u5929\u4e0d\u8dea\u4e0b\u6c42\u9976\u4ffa\u7edd\u4e0d\u9976\u4f60\uff01"
			,"\u9f99\u738b\uff1a\u4f60\u2026\u2026 \u4f60\u8fd9\u7334\u5934\uff01\u7389\u5e1d\u5df2\u7ecf\u4e0b\u4ee4\u4f17\u4ed9\u5bb6\u6349\u62ff\u4f60\uff0c\u4f60\u8fd8\u662f\u968f\u6211\u53bb\u5357\u5929\u95e8\u4fef\u9996\u8ba4\u7f6a\u5427\uff01\u514d\u5f97\u4e0a\u90a3\u65a9\u5996\u53f0\uff01"
			,"\u5b59\u609f\u7a7a\uff1a\u5c11\u5e9f\u8bdd\uff01\u770b\u68d2\uff01"}
		,{"\u9f99\u738b\uff1a\u7334\u5934\uff01\u6709\u672c\u4e8b\u968f\u6211\u53bb\u5357\u5929\u95e8\u627e\u7389\u5e1d\u8bc4\u7406\u53bb\uff01"
			,"\u5b59\u609f\u7a7a\uff1a\u8001\u9f99\u738b\uff0c\u522b\u4ee5\u4e3a\u642c\u51fa\u7389\u5e1d\u6211\u5c31\u6015\u4e86\uff01\u7389\u5e1d\u82e5\u662f\u8892\u62a4\u4f60\uff0c\u6211\u8fde\u4ed6\u4e00\u8d77\u6253\u4e86\uff01"}
		,{"\u6768\u622c\uff1a\u6cfc\u7334\uff0c\u89c1\u5230\u672c\u5c0a\u8fd8\u4e0d\u5feb\u5feb\u8dea\u4e0b\u6c42\u9976\uff01"
			,"\u5b59\u609f\u7a7a\uff1a\u54c8\u54c8\uff0c\u7389\u5e1d\u89c1\u4f17\u591a\u5e9f\u7269\u6253\u4e0d\u8fc7\u4ffa\u8001\u5b59\uff0c\u6d3e\u6765\u4e00\u4e2a\u4e09\u53ea\u773c\u7684\uff01"
			,"\u6768\u622c\uff1a\u54c7\u5440\u5440\uff01\u770b\u62db\uff01"}
		,{"\u5b59\u609f\u7a7a\uff1a\u4f60\u53bb\u8ddf\u90a3\u7389\u5e1d\u8bf4\uff0c\u4ee5\u540e\u522b\u6765\u82b1\u679c\u5c71\u70e6\u4ffa\u8001\u5b59\uff0c\u5426\u5219\u4ffa\u5b9a\u8ba9\u4ed6\u5728\u51cc\u9704\u5b9d\u6bbf\u5750\u4e0d\u5b89\u751f\uff01"}
		
	};
	
	public static final void paintDialog(final Graphics graphics )
	{
		// The box is two text lines plus padding tall and sits at the bottom of the 240-pixel
		// screen.
		int diaH = (fontHeight + 5) << 1;
		int diaY = 240 - diaH;
		
		// setColor uses only the low 24 bits, so the leading 0x99 has no effect.
		graphics.setColor( 0x99D6A8DF );
		graphics.fillRoundRect( 0, diaY, 320, diaH - 2, 15, 15 );
		graphics.setColor( 0x731884 );
		graphics.drawRoundRect( -1, diaY - 2, 320, diaH, 15, 15 );
		graphics.setColor( 0xDE2CF7 );
		graphics.drawRoundRect( 0, diaY - 1, 318, diaH - 2, 15, 15 ); 
		graphics.setColor( 0xCE82E7 );
		graphics.drawRoundRect( 1, diaY, 316, diaH - 4, 15, 15 );
		graphics.drawRoundRect( 2, diaY + 1, 314, diaH - 6, 15, 15 );	
		
		GameRenderer.drawWrappedText( 
				  graphics,
				  dialogScripts[dialogScene][dialogLine], 
		          10, 
		          diaY + 5, 
		          300, 
		          fontHeight << 1, 
		          dialogChar );
	}  
	
	/**
	 * len columns are drawn 40 pixels apart, and the selected one is framed at 70 + i * 40 to
	 * match the hitAreas[1] rectangles. With words set, the world names are shown, which limits
	 * len to 4.
	 */
	public static final void paintChapterSelect(final Graphics graphics, final int len, final boolean words )
	{
		paintBackground(graphics,0);
		
		graphics.setFont(font);
		graphics.setColor(0);
		final String[] levels = { "花果山", "东海龙宫", "腾云万里", "大闹天宫" };
		for( int i = 0; i < len; ++i ) {
			if (i == selection) {
				final int xx = 70 + i * 40;
				final int yy = 120 - fontHeight - 55;
				drawFrame( graphics, xx, yy, 32, 240 - (yy << 1) );
			}
			if (!words) {
				GameRenderer.drawVerticalText(graphics, "第" + ( i + 1 ) + "节", 80 + i * 40, 120 - (fontHeight << 1)-2, 0, 0);
			} else {
				GameRenderer.drawVerticalText(graphics, levels[i], 80 + i * 40, 120 - (fontHeight << 1)-2, 0, 0);
			}
		}
	}
	
	public static final void paintBackground( final Graphics graphics, final int xStart ) 
	{
		clearScreen( graphics, 0x9AA9D4 );
		
		// TRANS_MIRROR_ROT180 flips image 8 vertically, so the bottom border mirrors the top. When
		// xStart is 0, a second copy at x 176 covers the rest of the width.
		graphics.drawImage(GameRenderer.images[8], xStart, 0, 0 );
		graphics.drawRegion(GameRenderer.images[8],0,0, GameRenderer.images[8].getWidth(), GameRenderer.images[8].getHeight(), 
				Sprite.TRANS_MIRROR_ROT180, xStart, 240, Graphics.BOTTOM | Graphics.LEFT );
		if( xStart == 0 ) {
			graphics.drawImage(GameRenderer.images[8], xStart + 176, 0, 0 );
			graphics.drawRegion(GameRenderer.images[8],0,0, GameRenderer.images[8].getWidth(), GameRenderer.images[8].getHeight(), 
					Sprite.TRANS_MIRROR_ROT180, xStart + 176, 240, Graphics.BOTTOM | Graphics.LEFT );
		}
	}
	
	public static final void paintDifficulty(final Graphics graphics ) {
		
		paintBackground( graphics, 0 );
		
		final String[] levels = { "低", "中", "高" };
		final String[] sounds = { "关", "开" };
		final int xStart = 100;
		final int yStart = 120 - fontHeight - 55;
		// The frame sits at 100 or 160 depending on selection, matching the two hitAreas[2]
		// columns.
		drawFrame( graphics, xStart + selection * 60, yStart, 32, 240 - (yStart << 1) );
		int color = 0x00FF0000;
		// The difficulty label is greyed out when settings were opened from pause, because that
		// column cannot be chosen there.
		if( previousState == 6 ) {
			color = 0x00B8BAC0;
		}
		GameRenderer.drawVerticalText( graphics, "难度选择", 110, 120 - (fontHeight << 1)-2, 0, color );
		GameRenderer.drawVerticalText( graphics, levels[ GameLevel.difficulty ], 110, 120 + (fontHeight << 1), 0, 0 );
		GameRenderer.drawVerticalText( graphics, "背景音乐", 170, 120 - (fontHeight << 1)-2, 0, 0x00FF0000 );
		GameRenderer.drawVerticalText( graphics, sounds[ soundMode ], 170, 120 + (fontHeight << 1), 0, 0 );
	}
	
	public static final void paintSunrise( final Graphics graphics )
	{
		paintBackground(graphics,0);


		// Image 10 appears only once the counter passes 100, which happens when it reaches its 110
		// cap.
		if (selection > 100) {
			graphics.drawImage(GameRenderer.images[10], 320, 195, Graphics.BOTTOM | Graphics.RIGHT);
		}
		if (selection >= 10) {
			// From 10 on, image 9 is scaled to selection by selection and centred on (160, 120):
			// at 50 it is a 50 by 50 square drawn at (135, 95).
			graphics.drawRGB( GameRenderer.scaleImage( GameRenderer.images[9], selection, selection ), 0, selection,
					160 - (selection >> 1), 120 - (selection >> 1), selection, selection, true );
		}
		// Grows by 10 pixels per frame and stops at 110, so the image reaches full size after 11
		// frames.
		selection += 10;
		if (selection > 110) {
			selection = 110;
		}

	}
}
