package unnamed;

import javax.microedition.lcdui.Graphics;

public final class TextView extends Widget {

	/*------------------------
	 * Variables	
	 *------------------------*/
	private byte[] data;
	private int size;

	private LineInfo[] lines;
	private int lineCount;
	private int lineCapacity;
	private int totalHeight;
	private int maxLineWidth;
	private Rect viewport;
	private int hOffset, vOffset;
	private int hThumbSize, vThumbSize;

	private boolean scrollEnabled;

	private MenuPainter style = new MenuPainter();
	public TextMetrics renderer;

	public TextView(Rect area) {
		lines = null;
		viewport = new Rect();
		reset();
		// The renderer is created before setStyle, which sets renderer.changed.
		this.renderer = new TextMetrics(area);
		/* Initialize style */
		this.setStyle((MenuPainter) null);
	}

	public final void reset() {
		this.size = 0;
		this.data = null;
		if (this.lines != null) {
			for (int i = 0; i < lineCount; i++) {
				this.lines[i] = null;
			}
			this.lines = null;
		}
		this.lineCount    = 0;
		this.lineCapacity = 0;
		this.totalHeight  = 0;
		this.maxLineWidth = 0;
		this.vOffset      = 0;
		this.hOffset      = 0;
	}

	public final void copyStyle(MenuPainter other) {
		other.copyFrom(this.style);
	}

	public final void setStyle(MenuPainter other) {
		if (other != null) {
			/* Relayout when a setting that affects layout changes */
			if( this.style.hScrollBar != other.hScrollBar ||
				this.style.hBarHeight != other.hBarHeight  ||
				this.style.hBarMargin  != other.hBarMargin  ||
				this.style.vScrollBar != other.vScrollBar  ||
				this.style.vBarWidth  != other.vBarWidth  ||
				this.style.vBarMargin  != other.vBarMargin  ||
				this.style.arrowStyle != other.arrowStyle ||
				this.style.arrowVMargin  != other.arrowVMargin  ||
				this.style.arrowHMargin != other.arrowHMargin ||
				this.style.textFlags != other.textFlags) {
					// A change to colours or scroll steps alone keeps the current layout.
					renderer.changed =true;
				}

			this.style.copyFrom(other);
		}
		/* Get default style */
		else {

			this.style.trackBorderColor	   = 0xffb0b0b0;
			this.style.trackColor	   = 0xfff0eff0;
			this.style.thumbBorderColor	   = 0xff979797;
			this.style.thumbColor	   = 0xffb0b0b0;
			this.style.hScrollBar       = true;
			this.style.hBarHeight = 5;
			this.style.hBarMargin  = 5;
			this.style.vScrollBar      = true;
			this.style.vBarWidth = 5;
			this.style.vBarMargin  = 5;

			this.style.arrowColor	  = 0xffffffff;
			// A zero top byte keeps disabled arrows from being drawn at all, because render only
			// draws colours with a nonzero top byte.
			this.style.arrowDisabledColor	  = 0x00000000;
			// Style 7 puts controls on both sides and at the top and bottom, per the two
			// arrowStyle switches in layoutText.
			this.style.arrowStyle = 7;
			this.style.arrowHMargin = 5;
			this.style.leftArrow = '<';
			this.style.rightArrow = '>';
			this.style.arrowVMargin = 0;
			this.style.upArrow = '^';
			this.style.downArrow = 'v';
			this.style.hScrollStep  = 10;
			this.style.vScrollStep  = 10;
			
			this.style.textFlags       = 0;

			/* Force a relayout */
			this.renderer.changed     = true;
		}
	}


	/**
	 * Directions are 0 origin, 1 up, 2 down, 3 left and 4 right; any other value is ignored.
	 * Offsets are 0 or negative and shift the text up or left.
	 */
	public final void scroll(int direction) {
		// Vertically centered text ignores every direction, including the reset to the origin.
		if (!scrollEnabled) return;
		switch (direction) {
			/* Back to the origin */
			case 0:
				this.hOffset = 0;
				this.vOffset = 0;
				break;
			/* Back toward the top */
			case 1:
				// The vertical offset runs from viewport.height - totalHeight at the bottom up to
				// 0 at the top. When a clamp left it on the bottom limit, the first step up moves
				// only by the leftover, so later steps land on multiples of vScrollStep: an
				// overflow of 25 with step 10 goes -25, -20, -10, 0.
				if(this.vOffset == this.viewport.height - totalHeight && (totalHeight - this.viewport.height) % this.style.vScrollStep != 0)
					this.vOffset += (totalHeight - this.viewport.height) % this.style.vScrollStep;
				else
					this.vOffset += this.style.vScrollStep;

				if (this.vOffset > 0) {
					this.vOffset = 0;
				}
				break;
			/* Toward the bottom */
			case 2:
				// It moves only when the content is taller than the viewport and the bottom limit
				// is not yet reached. The clamp below stops exactly on that limit.
				if (totalHeight > this.viewport.height && this.vOffset > this.viewport.height - totalHeight) {
					this.vOffset -= this.style.vScrollStep;

					if (this.vOffset < this.viewport.height - totalHeight) {
						this.vOffset = this.viewport.height - totalHeight;
					}
				}
				break;
			/* Back toward the left edge */
			case 3:
				// This uses the same rule as case 1 for the horizontal offset, with maxLineWidth
				// and hScrollStep.
				if(this.hOffset == this.viewport.width - maxLineWidth && (maxLineWidth - this.viewport.width) % this.style.hScrollStep != 0)
					this.hOffset += (maxLineWidth - this.viewport.width) % this.style.hScrollStep;
				else
					this.hOffset += this.style.hScrollStep;

				if (this.hOffset > 0) {
					this.hOffset = 0;
				}
				break;
			/* Toward the right */
			case 4:
				if (maxLineWidth > this.viewport.width && this.hOffset > this.viewport.width - maxLineWidth) {
					this.hOffset -= this.style.hScrollStep;

					if (this.hOffset < this.viewport.width - maxLineWidth) {
						this.hOffset = this.viewport.width - maxLineWidth;
					}
				}
				break;
			default:
				break;
		}
	}

	/*------------------------
	 * Load and render 
	 *------------------------*/

	protected final boolean load() {
		this.reset();
		/* Reserve room for a null terminator */
		this.data = new byte[textLength + 1];
		this.fill(this.data, data.length - 1); 
		// The zero byte ends the scan in layoutText when the last line has no newline, because the
		// '\0' case closes the line.
		this.data[this.data.length - 1] = 0;		 /* null terminator */
		this.size = TextMetrics.lengthOf(data);

		/* Cleared first: layoutText sets it again when the font is not loaded yet */
		this.renderer.changed = false;
		this.layoutText();

		super.refresh();
		return true;
	}

	/**
	 * Lays out the text by computing line boundaries and layout attributes.
	 * This is a lazy operation triggered when changed is set.
	 */
	private void layoutText() {

		/* Get current state */
		Font2 font;
		if((font = FontTable.fonts[this.renderer.state.fontIndex]) == null)
		{
			// With no font the old layout is kept and changed stays set, so render lays the text
			// out again on its next call.
			this.renderer.changed = true;
			return;
		}

		/* Empty previous lines info buffer */
		if (this.lines != null) {
			for (int i = 0; i < lineCount; i++) {
				this.lines[i] = null;
			}
			this.lines = null;
		}
		/* Reset lines info */
		this.lineCount = 0;
		this.lineCapacity = 0;
		this.totalHeight = 0;
		this.maxLineWidth = 0;
		this.vOffset = 0;
		this.hOffset = 0;

		/* Save current state */
		TextMetrics.PaintState saveState = this.renderer.new PaintState();
		// Colour codes change renderer.state.textColor and bgColor while scanning. This copy is
		// restored at the end, so layout leaves the paint state as it found it.
		saveState.copyFrom(this.renderer.state);
		int fontIndex =  this.renderer.state.fontIndex;
		int flags = this.style.textFlags;

		/* Compute bounds */
		this.viewport.copyFrom(this.renderer.state.area);

		/* Account for scroll bars */
		if(this.style.hScrollBar) {
			this.viewport.height -= (this.style.hBarHeight + this.style.hBarMargin);
			if(this.viewport.height < 0) this.viewport.height = 0;
		}
		if(this.style.vScrollBar) {
			this.viewport.width -= (this.style.vBarWidth + this.style.vBarMargin);
			if(this.viewport.width < 0) this.viewport.width = 0;
		}

		/* Account for left and right scroll controls(< and >)*/
		switch(this.style.arrowStyle) {
			/* Controls on both sides */
			case 1:
			case 7:
			case 8:
			case 9: {
				// Styles 7 to 15 pair a horizontal control layout with a vertical one, so each
				// appears in this switch and in the next. Here x moves past the left glyph and its
				// margin, and the width loses both glyphs and two margins.
				this.viewport.x += font.charWidth(this.style.leftArrow) + this.style.arrowHMargin;
				this.viewport.width -= ( font.charWidth(this.style.leftArrow) +
						font.charWidth(this.style.rightArrow) +
						(this.style.arrowHMargin << 1));
			}
			break;
			/* Controls stacked on the left */
			case 2:
			case 10:
			case 11:
			case 12: {
				// Both glyphs share one column, so the wider of them sets the column width.
				int controlWidth = font.charWidth(this.style.leftArrow);
				if(controlWidth < font.charWidth(this.style.rightArrow))
					controlWidth =  font.charWidth(this.style.rightArrow);
				controlWidth += this.style.arrowHMargin;
				this.viewport.x += controlWidth;
				this.viewport.width -= controlWidth;
			}
			break;
			/* Controls stacked on the right */
			case 3:
			case 13:
			case 14:
			case 15: {
				int controlWidth = font.charWidth(this.style.leftArrow);
				if(controlWidth < font.charWidth(this.style.rightArrow))
					controlWidth = font.charWidth(this.style.rightArrow);
				controlWidth += this.style.arrowHMargin;
				this.viewport.width -= controlWidth;
			}
			break;
		}

		/* Account for up and down scroll controls(^ and v) */
		switch(this.style.arrowStyle) {
			/* Controls on top and bottom */
			case 4:
			case 7:
			case 10:
			case 13: {
				this.viewport.y += font.height() + this.style.arrowVMargin;
				// Shift binds looser than addition, so this removes (height + margin) * 2, one
				// band at the top and one at the bottom: height 12 with margin 2 takes 28.
				this.viewport.height -= font.height() + this.style.arrowVMargin << 1;
			}
			break;
			/* Controls side by side on top */
			case 5:
			case 8:
			case 11:
			case 14: {
				int controlHeight = font.height() + this.style.arrowVMargin;
				this.viewport.y += controlHeight;
				this.viewport.height -= controlHeight;
			}
			break;
			/* Controls side by side at the bottom */
			case 6:
			case 9:
			case 12:
			case 15:
			this.viewport.height -= font.height() + this.style.arrowVMargin;
			break;

		}

		/* Make sure bounds are valid */
		if(this.viewport.width < 0) this.viewport.width = 0;
		if(this.viewport.height < 0) this.viewport.height = 0;

		/* Lay out text */
		int line;
		int pos = 0;
		while(pos < size) {
			line = pos;
			int lineBreak = pos;
			int lineBreakWidth = 0;
			int lineBreakSpaces = 0;
			int lineWidth = 0;
			int lineHeight = font.height();
			int lineChars = 0;
			int lineSpaces = 0;

			boolean endOfLine = false;
			boolean wrapped = false;

			/* Add a line and prepare line info */
			this.lineCount++;
			// The line array grows in steps of 10 entries.
			if (this.lineCount > lineCapacity) {
				lineCapacity += 10;
				if (this.lines == null) {
					this.lines = new LineInfo[lineCapacity];
				} else {
					LineInfo[] newLines = new LineInfo[lineCapacity];

					/* copy elements from old to new array */
					System.arraycopy(this.lines,0, newLines,0, this.lines.length);
					/*null references to objects in the old array */
					this.lines = null;
					this.lines = newLines;
				}
			}

			this.lines[this.lineCount - 1] = new LineInfo();
			LineInfo lineInfo = this.lines[this.lineCount - 1];
			lineInfo.start = pos;
			lineInfo.length = 0;
			lineInfo.fontIndex = fontIndex;
			lineInfo.textColor = this.renderer.state.textColor;
			lineInfo.bgColor = this.renderer.state.bgColor;
			/* Vertical centering flag is not passed to lines */
			lineInfo.flags = flags & ~2;

			/* Analyze line */
			int backChange;
			do {
				int width = 0;
				backChange = 0;
				switch (data[pos] & 0xff) {
					/* Null char - Last character */
					case '\0': {
						endOfLine = true;
						backChange = 1;
					} break;
					/* Start with text color or background color */
					case '\1':
					case '\2': {
						if ((data[pos] & 0xff) == '\1') {
							this.renderer.state.textColor = ((data[pos + 1] & 0xff) << 16) |((data[pos + 2] & 0xff) << 8) |((data[pos + 3] & 0xff));
						} else {
							this.renderer.state.bgColor = ((data[pos + 1] & 0xff) << 16) | ((data[pos + 2] & 0xff) << 8) | ((data[pos + 3] & 0xff));
						}
						/* Line starts with a color code */
						if (pos == line) {
							// A colour code takes 5 bytes in all: the code, three RGB bytes and
							// one more byte. The pos += 4 below plus the final pos++ skips them,
							// and a line that opens with one starts after it in the new colour.
							line = pos + 5;
							lineInfo.start = line;
							lineInfo.textColor = this.renderer.state.textColor;
							lineInfo.bgColor = this.renderer.state.bgColor;
						}

						/* Skip characters */
						pos += 4;
					} break;
					/* Start with text alignment */
					case '\7': {
						/* Set alignment: 8 left, 16 right, 32 centered */
						int modeChange = 0;
						switch (data[pos + 1] & 0xff) {
							case 'C':
							case 'c': {
								modeChange = 32;
							} break;
							case 'L':
							case 'l': {
								modeChange = 8;
							} break;
							case 'R':
							case 'r': {
								modeChange = 16;
							} break;
						}
						if (modeChange > 0) {
							// The three alignment bits 0x38 are cleared before the new one is set.
							// An unknown letter leaves the alignment unchanged.
							flags = (flags & ~0x38) | modeChange;
						}

						/* Line starts with an alignment code */
						if (pos == line) {
							// Alignment, font and spacing codes take 3 bytes each: the code, its
							// operand and one more byte.
							line = pos + 3;
							lineInfo.start = line;
							lineInfo.flags = flags;
						}

						/* Reset line width */
						lineWidth = 0;
						/* Skip characters */
						pos += 2;
					} break;
					/* Tab */
					case '\11': {
						width = this.renderer.state.tabSize * font.charWidth((byte) ' ');
					} break;
					/* New line */
					case '\12': {
						endOfLine = true;
						backChange = 1;
					} break;
					/* Set line spacing */
					case '\13': {
						lineHeight += (data[pos + 1] & 0xff);
						/* Skip line spacing code */
						pos += 2;
						// This code ends the line, and backChange 3 keeps its three bytes out of
						// the line length.
						backChange = 3;
						endOfLine = true;
					} break;
					/* Start with font index */
					case '\14': {
						/* Get new height */
						fontIndex = data[pos + 1];
						font = FontTable.fonts[fontIndex];
						// The line is as tall as its tallest font.
						lineHeight = (lineHeight >font.height())? lineHeight : font.height();
						/* Line starts with a font code */
						if (pos == line) {
							line = pos + 3;
							lineInfo.start = line;
							lineInfo.fontIndex = fontIndex;
						}

						/* Skip font index */
						pos += 2;
					} break;
					/* Carriage return */
					case '\15': 
						break;
					/* Set spacing */
					case '\37': {

						if ((data[pos + 1] & 0xff) > 0) {
							width = (data[pos + 1] & 0xff) - this.renderer.state.spacing;
						}

						/* Skip spacing code */
						pos += 2;
					} break;
					/* Space */
					case ' ': {
						width = font.charWidth((byte) ' ');
						lineSpaces++;
					} break;
					/* Character */
					default: {
						width = font.charWidth(data[pos]) +
						(lineChars > 0 ? this.renderer.state.spacing : 0);
						lineChars++;
					} break;
				}

				/* Check for word wrap */
				if((flags & 0x80) != 0 && !endOfLine) {
					/* Line is too long */
					if(lineWidth + width > this.viewport.width) {
						/* Tab or space */
						if((data[pos] & 0xff) == ' ' || (data[pos] & 0xff) == '\t') {
							// An overflowing space or tab is dropped: backChange 1 keeps it out of
							// this line, and the next line starts after it.
							wrapped = true;
							backChange = 1;
						}
						/* Other character */
						else {
							/* Return at last valid line break */
							if(lineBreakWidth > 0) {
								wrapped = true;

								/* Line break is a space */
								if((data[lineBreak] & 0xff) == ' ') {
									// A space break is dropped from both lines. The pos++ below
									// moves past it, backChange 1 leaves it out of the length, and
									// its width and count come off the totals used for
									// justification.
									pos = lineBreak;
									lineWidth = lineBreakWidth - font.charWidth((byte) ' ');
									lineSpaces = lineBreakSpaces - 1;
									backChange = 1;
								}
								/* Line break is not a space */
								else {
									// A tab or period break stays at the end of this line.
									pos = lineBreak;
									lineWidth = lineBreakWidth;
									lineSpaces = lineBreakSpaces;
								}
							}
							/* No valid break found on the line */
							else if(lineWidth > 0) {
								// The byte that did not fit is left for the next line, since the
								// pos++ below cancels this step. When lineWidth is 0, a single
								// glyph wider than the viewport is kept on this line instead, so
								// every line consumes at least one byte and the scan always
								// advances.
								pos--;
							}
						}
						endOfLine = true;
					}
					/* Line fits within width */
					else {
						lineWidth += width;

						/* Record a line break */
						if(pos != line) {
							switch(data[pos] & 0xff) {
								case ' ':
								case '\t':
								case '.': {
									lineBreak = pos;
									lineBreakWidth = lineWidth;
									lineBreakSpaces = lineSpaces;
								} break;
							}
						}
					}
				}

				/* No word wrap */
				else {
					lineWidth += width;
				}

				pos++;
			} while(!endOfLine);

			// pos is one past the last byte consumed, and backChange removes the closing code: 1
			// for a newline or the terminator, 3 for a line spacing code.
			lineInfo.length = (pos - line) - backChange;
			lineInfo.advance = lineHeight + this.renderer.state.leading;
			/* Compute line layout attributes */
			/* Justified wrapped line */
			if((flags & 0x18) == 0x18 && wrapped == true && lineSpaces > 0) {
				int remainder = this.viewport.width - lineWidth;

				/* Divide remainder among spaces */
				lineInfo.wordExtra = remainder / lineSpaces;
				lineInfo.wordRemainder = remainder - (lineInfo.wordExtra *	lineSpaces);
			}
			/* Not justified */
			else {
				lineInfo.wordExtra = 0;
				lineInfo.wordRemainder = 0;
			}
			this.totalHeight += lineInfo.advance;
			this.maxLineWidth = (this.maxLineWidth >lineWidth)? this.maxLineWidth : lineWidth;
		}

		/* Subtract leading from last line */
		this.totalHeight -= this.renderer.state.leading;

		/* Disable scrolling on vertically centered text */
		if((flags & 2) == 2) {
			this.scrollEnabled = false;
			// This centers the text block: a viewport of 100 with text of 60 gives an offset of
			// 20, and taller text gives a negative offset. Scrolling stays off, so scroll() cannot
			// move it.
			this.vOffset =	(this.viewport.height -	this.totalHeight) >> 1;
		}
		else this.scrollEnabled = true;

		/* Compute horizontal scroll bar thumb size */
		if(this.style.hScrollBar) {
			int thumbSize = viewport.width;
			/* Content does not need scroll bar */
			if(this.maxLineWidth < viewport.width)
				this.hThumbSize = thumbSize;
			/* Scroll bar needs thumb */
			else {
				// Thumb length is the track length times the visible share: a track of 100 over
				// content of 400 gives 25, and it never drops below 5.
				this.hThumbSize = thumbSize * thumbSize / this.maxLineWidth;
				if(this.hThumbSize < 5) this.hThumbSize = 5;
			}
		}

		/* Compute vertical scroll bar thumb size */
		if(this.style.vScrollBar) {
			int thumbSize = viewport.height;
			/* Content does not need scroll bar */
			if(this.totalHeight < this.viewport.height)
				this.vThumbSize = thumbSize;
			/* Scroll bar needs thumb */
			else {
				this.vThumbSize = thumbSize * thumbSize / this.totalHeight;
				if(this.vThumbSize < 5) this.vThumbSize = 5;
			}
		}

		/* Restore state */
		this.renderer.state.copyFrom(saveState);
	}
	
	public final void render(Graphics g) {
		if(FontTable.current() == null) return;

		// The flag is cleared before layout, which sets it again when the font is not loaded yet.
		if(renderer.changed) {
			renderer.changed = false;
			layoutText();
		}

		// Nothing is drawn for empty text or before the first layout that found its font.
		if(this.lines == null || this.lineCount <= 0) return;

			/* Save state */
			TextMetrics.PaintState state = this.renderer.state;
			TextMetrics.PaintState saveState = this.renderer.new PaintState();
			saveState.copyFrom(state);
			

			Rect oldBounds = new Rect();
			oldBounds.set(g.getClipX(), g.getClipY(), g.getClipWidth(), g.getClipHeight());
			Rect bar = new Rect();

			/* Set clip */
			g.setClip(state.area.x, state.area.y, state.area.width, state.area.height);

			/* Fill whole background */
			if((style.textFlags & 0x100) != 0 &&
					(state.bgColor & 0xff000000) != 0) {
				g.setColor(state.bgColor);
				g.fillRect(state.area.x, state.area.y,state.area.width, state.area.height);
			}

			/* Draw horizontal scroll bar */
			if(this.style.hScrollBar) {
				int width = viewport.width;

				/* Track */
				bar.x = viewport.x;
				bar.y = state.area.y +
				state.area.height -
				this.style.hBarHeight;
				bar.width = width;
				bar.height = this.style.hBarHeight;
				g.setColor(this.style.trackBorderColor);
				BarPainter.drawRect(g, bar.x, bar.y, bar.width, bar.height);

				g.setColor(this.style.trackColor);
				g.fillRect(bar.x, bar.y, bar.width, bar.height);

				/* Thumb */
				bar.x = viewport.x;
				// This maps hOffset from [viewport.width - maxLineWidth, 0] onto the free track.
				// Numerator and denominator are both negative, so the thumb moves right as the
				// text scrolls left: viewport 100, content 400, thumb 25 and hOffset -150 give 37.
				// The long math keeps the product from overflowing, and the check avoids dividing
				// by zero.
				if(this.viewport.width != this.maxLineWidth)
					bar.x += (int)((long)this.hOffset * (long)(width - this.hThumbSize) /
							(long)(this.viewport.width - this.maxLineWidth));
				bar.y = state.area.y +
				state.area.height -
				this.style.hBarHeight;
				bar.width = this.hThumbSize;
				bar.height = this.style.hBarHeight;
				g.setColor(this.style.thumbBorderColor);
				BarPainter.drawRect(g, bar.x, bar.y, bar.width, bar.height);

				g.setColor(this.style.thumbColor);
				g.fillRect(bar.x, bar.y, bar.width, bar.height);
			}

			/* Draw vertical scroll bar */
			if(this.style.vScrollBar) {
				int height = viewport.height;

				/* Track */
				bar.x = state.area.x +
				state.area.width -
				this.style.vBarWidth;
				bar.y = viewport.y;
				bar.width = this.style.vBarWidth;
				bar.height = height;
				g.setColor(this.style.trackBorderColor);
				BarPainter.drawRect(g, bar.x, bar.y, bar.width, bar.height);

				g.setColor(this.style.trackColor);
				g.fillRect(bar.x, bar.y, bar.width, bar.height);

				/* Thumb */
				bar.x = state.area.x +
				state.area.width -
				this.style.vBarWidth;
				bar.y = viewport.y;
				// This is the same mapping for vOffset and totalHeight.
				if (viewport.height != this.totalHeight)
					bar.y += (int)((long)this.vOffset * (long)(height - this.vThumbSize) / (long)(viewport.height - this.totalHeight));
				bar.width = this.style.vBarWidth;
				bar.height = this.vThumbSize;
				g.setColor(this.style.thumbBorderColor);
				BarPainter.drawRect(g, bar.x, bar.y, bar.width, bar.height);


				g.setColor(this.style.thumbColor);
				g.fillRect(bar.x, bar.y, bar.width, bar.height);
			}

			/* Account for scroll bars */
			if(this.style.hScrollBar)
				state.area.height -= this.style.hBarHeight + this.style.hBarMargin;
			// State.area loses the scroll bars before the controls are drawn and is replaced by
			// the viewport before the text is drawn.
			if(this.style.vScrollBar)
				state.area.width -= this.style.vBarWidth + this.style.vBarMargin;

			/* Single glyph buffer for the controls */
			byte[] glyph = new byte[1];

			/* Draw text controls */
			if(this.scrollEnabled) {
				int color;

				/* Draw left-right controls */
				switch(this.style.arrowStyle) {
					case 1:
					case 7:
					case 8:
					case 9: {
						/* Draw left control */
						color = ((this.hOffset != 0) ? this.style.arrowColor : this.style.arrowDisabledColor);
						state.textColor = color;

						if((state.textColor & 0xff000000) != 0) {
							glyph[0] = this.style.leftArrow;
							this.renderer.drawText(g,
									0,
									0,
									glyph,
									0,
									1,
									2);
						}

						/* Draw right control */
						color = ((this.hOffset > this.viewport.width - this.maxLineWidth) ? this.style.arrowColor : this.style.arrowDisabledColor);
						state.textColor = color;
						if((state.textColor & 0xff000000) != 0) {
							glyph[0] = this.style.rightArrow;
							this.renderer.drawText(g,
									0,
									0,
									glyph,
									0,
									1,
									18);
						}
					}
					break;
					case 2:
					case 10:
					case 11:
					case 12: {
						int colorLeft = ((this.hOffset != 0) ? this.style.arrowColor : this.style.arrowDisabledColor);
						int colorRight = ((this.hOffset > this.viewport.width - this.maxLineWidth) ? this.style.arrowColor	: this.style.arrowDisabledColor);
						int offset = 0;

						/* Get offset for text controls */
						if((colorLeft & 0xff000000) != 0 &&	(colorRight & 0xff000000) != 0)
							offset = (FontTable.fonts[state.fontIndex].height() >> 1) + 1;

						/* Draw left control */
						if((colorLeft & 0xff000000) != 0) {
							state.textColor = colorLeft;
							glyph[0] = this.style.leftArrow;
							this.renderer.drawText(g,
									0,
									-offset,
									glyph,
									0,
									1,
									2);
						}

						/* Draw right control */
						if((colorRight & 0xff000000) != 0) {
							state.textColor = colorRight;
							glyph[0] = this.style.rightArrow;
							this.renderer.drawText(g,
									0,
									offset,
									glyph,
									0,
									1,
									2);
						}
					}
					break;
					case 3:
					case 13:
					case 14:
					case 15: {
						int colorLeft = ((this.hOffset != 0) ? this.style.arrowColor : this.style.arrowDisabledColor);
						int colorRight = ((this.hOffset > this.viewport.width - this.maxLineWidth) ? this.style.arrowColor	: this.style.arrowDisabledColor);
						int offset = 0;

						/* Get offset for text controls */
						if((colorLeft & 0xff000000) != 0 && (colorRight & 0xff000000) != 0)
							offset = (FontTable.fonts[state.fontIndex].height() >> 1) + 1;

						/* Draw left control */
						if((colorLeft & 0xff000000) != 0) {
							state.textColor = colorLeft;
							glyph[0] = this.style.leftArrow;
							this.renderer.drawText(g,
									0,
									-offset,
									glyph,
									0,
									1,
									18);
						}

						/* Draw right control */
						if((colorRight & 0xff000000) != 0) {
							state.textColor = colorRight;
							glyph[0] = this.style.rightArrow;
							this.renderer.drawText(g,
									0,
									offset,
									glyph,
									0,
									1,
									18);
						}
					}
					break;
				}

				/* Draw up-down controls */
				switch(this.style.arrowStyle) {
					case 4:
					case 7:
					case 10:
					case 13: {
						/* Draw up control */
						color = ((this.vOffset != 0) ? this.style.arrowColor : this.style.arrowDisabledColor);
						state.textColor = color;

						if((state.textColor & 0xff000000) != 0) {
							glyph[0] = this.style.upArrow;
							this.renderer.drawText(g,
									0,
									0,
									glyph,
									0,
									1,
									32);
						}
						/* Draw down control */
						color = ((this.vOffset > this.viewport.height - this.totalHeight) ? this.style.arrowColor : this.style.arrowDisabledColor);
						state.textColor = color;

						if((state.textColor & 0xff000000) != 0) {
							glyph[0] = this.style.downArrow;
							this.renderer.drawText(g,
									0,
									0,
									glyph,
									0,
									1,
									36);
						}
					}
					break;
					case 5:
					case 8:
					case 11:
					case 14: {
						int colorUp = ((this.vOffset != 0) ? this.style.arrowColor : this.style.arrowDisabledColor);
						int colorDown = ((this.vOffset > this.viewport.height - this.totalHeight) ? this.style.arrowColor	: this.style.arrowDisabledColor);
						int offset = 0;

						/* Get offset for text controls */
						if((colorUp & 0xff000000) != 0 && (colorDown & 0xff000000) != 0)
							offset = (FontTable.fonts[state.fontIndex].charWidth(this.style.upArrow) +
									FontTable.fonts[state.fontIndex].charWidth(this.style.downArrow) >> 2) + 1;

						/* Draw up control */
						if((colorUp & 0xff000000) != 0) {
							state.textColor = colorUp;
							glyph[0] = this.style.upArrow;
							this.renderer.drawText(g,
									-offset,
									0,
									glyph,
									0,
									1,
									32);
						}

						/* Draw down control */
						if((colorDown & 0xff000000) != 0) {
							state.textColor = colorDown;
							glyph[0] = this.style.downArrow;
							this.renderer.drawText(g,
									offset,
									0,
									glyph,
									0,
									1,
									32);
						}
					}
					break;
					case 6:
					case 9:
					case 12:
					case 15: {
						int colorUp = ((this.vOffset != 0) ? this.style.arrowColor : this.style.arrowDisabledColor);
						int colorDown = ((this.vOffset > this.viewport.height - this.totalHeight) ? this.style.arrowColor	: this.style.arrowDisabledColor);
						int offset = 0;

						/* Get offset for text controls */
						if((colorUp & 0xff000000) != 0 && (colorDown & 0xff000000) != 0)
							offset = (FontTable.fonts[state.fontIndex].charWidth(this.style.upArrow) +
									FontTable.fonts[state.fontIndex].charWidth(this.style.downArrow) >> 2) + 1;

						/* Draw up control */
						if((colorUp & 0xff000000) != 0) {
							state.textColor = colorUp;
							glyph[0] = this.style.upArrow;
							this.renderer.drawText(g,
									-offset,
									0,
									glyph,
									0,
									1,
									36);
						}

						/* Draw down control */
						if((colorDown & 0xff000000) != 0) {
							state.textColor = colorDown;
							glyph[0] = this.style.downArrow;
							this.renderer.drawText(g,
									offset,
									0,
									glyph,
									0,
									1,
									36);
						}
					}
					break;
				}
			}

			/* Account for text controls */
			state.area.copyFrom(viewport);

			g.setClip(viewport.x, viewport.y, viewport.width, viewport.height);
			/* Render text line by line */
			int y = this.vOffset;

			for(int i = 0; i < this.lineCount; i++) {
				/* Ignore lines under text area top */
				if(y + this.lines[i].advance < 0) y += this.lines[i].advance;
				/* Ignore lines past text area bottom */
				else if(y > state.area.height) break;
				/* Render any line intersecting text area */
				else {
					/* Draw text */
					state.fontIndex = (short)this.lines[i].fontIndex;
					this.renderer.wordExtra = this.lines[i].wordExtra;
					this.renderer.wordRemainder = this.lines[i].wordRemainder;
					state.textColor =this.lines[i].textColor;
					state.bgColor = this.lines[i].bgColor;
					byte[] text = new byte[ this.lines[i].length];
					System.arraycopy(this.data,this.lines[i].start, text, 0,this.lines[i].length);
					this.renderer.drawText(g, hOffset,y,data,this.lines[i].start, this.lines[i].length,this.lines[i].flags);
					/* Advance position to next line */
					y += this.lines[i].advance;
				}
			}

			// These renderer fields persist between calls, so they are zeroed to keep later
			// drawText calls unjustified.
			this.renderer.wordExtra = 0;
			this.renderer.wordRemainder = 0;

			/* Restore state */
			state.copyFrom(saveState);

			/* Restore bounds */
			g.setClip(oldBounds.x, oldBounds.y, oldBounds.width, oldBounds.height);
		}
	
} // end of TextView class
