/*
 * Drives a list screen made of a fixed pool of slot rows, one ItemData record per screen, a window
 * of visible slot indices with their screen points, and a header band over a view rectangle. The
 * constructor leaves every array null, so initItems must run first; it allocates everything, and
 * release drops it all again. A typical pass is configureItem to fill the title, body and slot
 * labels, then a layout method to size viewRect, then layoutItems to place the rows, then the
 * select methods to move the selection, and finally paint. Mode 0 stacks rows vertically and
 * scrolls the window; mode 1 places two slots side by side.
 */
package unnamed;

public final class ItemList {

	public Slot[] slots;
	public ItemData[] items;
	private int visibleCount;
	/**
	 * Maps each window row to a slot index, with -1 marking an empty row; clearVisible sets every
	 * row to -1.
	 */
	private int[] visibleIndex;
	/**
	 * Screen position of each window row, indexed like visibleIndex; a cleared row holds (-1, -1),
	 * which paint checks before drawing the row background.
	 */
	private Point[] slotPoints;

	private String[] strings;

	public Rect viewRect;
	public Rect headerRect;
	private Point headerPoint;
	public Point cursor;

	public static byte titleFont;

	public static byte textFont;

	private int bgColor;
	public int focusColor;
	public int panelColor;
	public int highlightColor;
	public int textColor;

	/**
	 * 0 lays rows out vertically and 1 horizontally; setMode ignores any other value.
	 */
	private int mode;
	
	public int slotCount;
	public int itemCount;
	public int visibleRows;

	/**
	 * When set, the reserved bottom height grows by one more line and paint fills a background
	 * first.
	 */
	boolean hasBackground;
	/**
	 * Height kept free below viewRect: one line plus the overlay height, and one more line with a
	 * background.
	 */
	int chromeHeight;

	int minHeight;
	/**
	 * -1 means nothing pending; setDelay stores a delay as a negative number.
	 */
	int pendingKey;

	/**
	 * Every reference stays null here, so resetAll's null checks skip all but visibleRows and
	 * pendingKey until initItems allocates.
	 */
	public ItemList()
	{
		this.slots = null;
		this.items = null;
		this.visibleIndex = null;
		this.slotPoints = null;
		this.headerRect = null;
		this.viewRect = null;
		this.headerPoint = null;
		this.cursor = null;
		this.chromeHeight = 0;
		this.minHeight = 0;
		this.pendingKey = -1;
		this.visibleCount = 15;
		this.bgColor = -15103871;
		this.focusColor = -16667219;
		this.panelColor = -2752513;
		this.highlightColor = -1;
		this.textColor = -16777216;
		ItemList.titleFont = 1;
		ItemList.textFont = 0;
		this.mode = 0;
		this.resetAll();
	}

	public final void resetCursor()
	{
		this.pendingKey = -1;
		this.cursor.clear();
	}

	public final void moveCursor(int x, int y)
	{
		this.pendingKey = -1;
		this.cursor.set(x, y);
	}

	public final void setDelay(int n)
	{
		// Clamping keeps the stored value at -1 or below, so it never matches the "none" meaning
		// by being 0 or positive: 0 becomes -1 and 5 becomes -5.
		if (n <= 0)
			n = 1;
		this.pendingKey = -n;
	}

	public final void setMode(int mode)
	{
		if (mode >= 2 || mode < 0)
			return;
		this.mode = mode;
	}

	/**
	 * The fonts are static, so this changes them for every instance.
	 */
	public static void setStyle(byte style)
	{
		ItemList.titleFont = 0;
		ItemList.textFont = style;
	}

	public final void setColors(int bg, int panel)
	{
		this.bgColor = bg;
		this.focusColor = -16667219;
		this.panelColor = panel;
		this.highlightColor = -1;
		this.textColor = -16777216;
	}

	public final void initItems(int itemCount, String[] strings)
	{
		// A zero count returns early and keeps all previous state.
		if (itemCount == 0)
			return;
		// Drops old arrays before reallocating; strings is then used by getStringBytes for ids of
		// 52 and above.
		this.release();
		this.strings = strings;
		this.hasBackground = false;
		this.minHeight = 0;
		this.pendingKey = -1;
		ItemList.titleFont = 0;
		ItemList.textFont = 0;
		this.bgColor = -15103871;
		this.focusColor = -16667219;
		this.panelColor = -2752513;
		this.headerRect = new Rect();
		this.viewRect = new Rect();
		this.headerPoint = new Point();
		this.cursor = new Point();
		// The window is set to 15 before the arrays are sized, and setVisibleCount refuses more
		// than 15, so later window sizes never exceed these arrays.
		this.visibleCount = 15;
		this.visibleIndex = new int[this.visibleCount];
		this.slotPoints = new Point[this.visibleCount];
		for (int i = this.visibleCount - 1; i >= 0; --i)
			this.slotPoints[i] = new Point();
		this.slotCount = 14;
		this.slots = new Slot[this.slotCount];
		for (int i = this.slotCount - 1; i >= 0; --i)
			this.slots[i] = new Slot();
		this.itemCount = itemCount;
		this.items = new ItemData[itemCount];
		for (int i = itemCount - 1; i >= 0; --i)
			this.items[i] = new ItemData();
		this.resetAll();
	}

	public final Rect getViewRect()
	{
		// Returns a copy, so callers cannot move the live viewRect.
		Rect r = new Rect();
		r.copyFrom(this.viewRect);
		return r;
	}

	/**
	 * The header spans the full width, starting 13 px above viewRect and ending at its bottom; for
	 * a viewRect at y 200 with height 100 this gives y 187 and height 113.
	 */
	private void updateHeader()
	{
		this.headerRect.clear();
		this.headerRect.x = 0;
		this.headerRect.width = GameMain.screenWidth;
		this.headerRect.y = this.viewRect.y - 13;
		this.headerRect.height = this.viewRect.height + 13;
	}

	public final void setMinHeight(int n)
	{
		this.minHeight = n;
	}

	public final void resetMinHeight()
	{
		this.minHeight = 0;
	}

	/**
	 * Sizes viewRect from the measured label. The height is capped so that the 13 px header strip
	 * and the chrome still fit (screen 320 with chrome 30 allows 277). minHeight is applied after
	 * the cap, so it wins. The rectangle is then bottom-aligned just above the chrome, and the
	 * text clip is inset 5 px on the left.
	 */
	public final void layoutBytes(byte[] text, int flags)
	{
		this.viewRect.clear();
		this.viewRect.copyFrom(GameMain.measureLabel(text, ItemList.textFont, flags));
		this.chromeHeight = GameMain.getLineHeight() + GameMain.getOverlayHeight();
		if (this.hasBackground)
			this.chromeHeight += GameMain.getLineHeight();
		int x = 13 + this.chromeHeight;
		if (this.viewRect.height > GameMain.screenHeight - x)
			this.viewRect.height = GameMain.screenHeight - x;
		if (this.viewRect.height < this.minHeight)
			this.viewRect.height = this.minHeight;
		this.viewRect.y = GameMain.screenHeight - this.chromeHeight - this.viewRect.height;
		Rect tmp = new Rect();
		tmp.copyFrom(this.viewRect);
		tmp.x += 5;
		tmp.width -= 5;
		GameMain.setClip(GameMain.textView.renderer, tmp);
		this.updateHeader();
	}

	/**
	 * Same steps as layoutBytes, but starting from a caller-given rectangle instead of a measured
	 * label.
	 */
	public final void layoutRect(Rect r)
	{
		this.viewRect.clear();
		this.viewRect.copyFrom(r);
		this.chromeHeight = GameMain.getLineHeight() + GameMain.getOverlayHeight();
		if (this.hasBackground)
			this.chromeHeight += GameMain.getLineHeight();
		int x = 13 + this.chromeHeight;
		if (this.viewRect.height > GameMain.screenHeight - x)
			this.viewRect.height = GameMain.screenHeight - x;
		if (this.viewRect.height < this.minHeight)
			this.viewRect.height = this.minHeight;
		this.viewRect.y = GameMain.screenHeight - this.chromeHeight - this.viewRect.height;
		Rect tmp = new Rect();
		tmp.copyFrom(this.viewRect);
		tmp.x += 5;
		tmp.width -= 5;
		GameMain.setClip(GameMain.textView.renderer, tmp);
		this.updateHeader();
	}

	public final void layoutRows(int rows)
	{
		this.viewRect.clear();
		if (rows > this.visibleCount)
			rows = this.visibleCount;
		int lineHeight = TextMetrics.getHeight((byte)0);
		this.chromeHeight = GameMain.getLineHeight() + GameMain.getOverlayHeight();
		if (this.hasBackground)
			this.chromeHeight += GameMain.getLineHeight();
		int x = 0 + TextMetrics.getHeight(ItemList.titleFont) + this.chromeHeight;
		x += 13;
		if (x % 2 != 0)
			--x;
		this.viewRect.x = 0;
		this.viewRect.width = GameMain.screenWidth;
		this.viewRect.height = lineHeight + rows * lineHeight + (rows - 1) * 3;
		if (this.viewRect.height > GameMain.screenHeight - x)
			this.viewRect.height = GameMain.screenHeight - x;
		if (this.viewRect.height < this.minHeight)
			this.viewRect.height = this.minHeight;
		if (this.viewRect.height % 2 != 0)
			--this.viewRect.height;
		this.viewRect.y = GameMain.screenHeight - this.chromeHeight - this.viewRect.height;
		Rect clipRect = new Rect();
		clipRect.copyFrom(this.viewRect);
		clipRect.x += 5;
		clipRect.width -= 5;
		GameMain.setClip(GameMain.textView.renderer, clipRect);
		this.updateHeader();
	}

	public final int getVisibleRows()
	{
		return this.visibleRows;
	}

	/**
	 * Only shrinking or keeping the window is accepted, since the arrays hold 15 entries.
	 */
	public final void setVisibleCount(int n)
	{
		if (n > 15)
			return;
		this.visibleCount = n;
	}

	/**
	 * The null checks let this run before initItems; viewRect falls back to GameMain.clipRect.
	 */
	public final void resetAll()
	{
		if (this.headerPoint != null)
			this.headerPoint.clear();
		if (this.cursor != null)
			this.cursor.clear();
		if (this.viewRect != null)
			this.viewRect.copyFrom(GameMain.clipRect);
		if (this.visibleIndex != null)
			this.clearVisible();
		this.visibleRows = 0;
		if (this.slots != null)
			for (int i = this.slotCount - 1; i >= 0; --i)
				this.slots[i].reset();
		if (this.items != null)
			for (int i = this.itemCount - 1; i >= 0; --i)
				this.items[i].reset();
		this.pendingKey = -1;
	}

	private void clearVisible()
	{
		for (int i = this.visibleCount - 1; i >= 0; --i) {
			this.visibleIndex[i] = -1;
			this.slotPoints[i].set(-1, -1);
		}
		this.visibleRows = 0;
	}

	/**
	 * Fills an identity mapping for the first min(visibleCount, slotCount) rows (14 at the
	 * defaults); any rows beyond that keep their previous values.
	 */
	private void fillVisible()
	{
		for (int i = 0; i < this.visibleCount && i < this.slotCount; i++)
			this.visibleIndex[i] = i;
	}

	/**
	 * Clamps rowCount to the window and removes slotRefs entries of -1 from both rowCount and the
	 * item's count before positioning the slots.
	 */
	public final void layoutItems(int index, int[] slotRefs, int rowCount)
	{
		this.fillVisible();
		this.items[index].count = rowCount;
		if (rowCount > this.visibleCount)
			rowCount = this.visibleCount;
		if (index < 0 || index >= this.itemCount || rowCount <= 0 || rowCount > this.slotCount)
			return;
		int lineHeight = TextMetrics.getHeight((byte)0);
		int skipped = 0;
		if (slotRefs != null) {
			for (int i = 0; i < rowCount; i++) {
				if (slotRefs[i] == -1)
					++skipped;
			}
		}
		rowCount -= skipped;
		this.items[index].count -= skipped;
		switch (this.mode) {
		case 0:
			this.visibleRows = rowCount;
			int x = GameMain.screenWidth >> 2;
			x = this.viewRect.x + x;
			int y = -((lineHeight + 3) * rowCount - 3) >> 1;
			y = (this.viewRect.height >> 1) + y + this.viewRect.y;
			for (int i = 0; i < rowCount; i++) {
				this.slots[i].x = x;
				this.slots[i].y = y;
				this.slotPoints[i].x = this.slots[i].x;
				this.slotPoints[i].y = this.slots[i].y;
				y += lineHeight + 3;
			}
			break;
		case 1:
			// Mode 1 always shows two slots on one line, vertically centred by half a line.
			this.visibleRows = 2;
			x = GameMain.screenWidth >> 2;
			x = this.viewRect.x + x;
			y = -(lineHeight + 3 - 3) >> 1;
			y = (this.viewRect.height >> 1) + y + this.viewRect.y;
			for (int i = 0; i < rowCount; i++) {
				this.slots[i].x = x;
				this.slots[i].y = y;
				this.slotPoints[i].x = this.slots[i].x;
				this.slotPoints[i].y = this.slots[i].y;
			}
			switch (this.mode) {
			case 0:
				break;
			case 1:
				int width = 0;
				int gap = 0;
				// Centres the two slots horizontally with a gap of screenWidth / 8. On a 240 px
				// screen with widths 40 and 50: gap 30, total 120, first x 60, second x 130.
				int slotIndex = this.visibleIndex[0];
				for (int i = 0; i < this.visibleRows; i++)
					width += this.slots[slotIndex + i].width;
				if (this.visibleRows > 1)
					gap = GameMain.screenWidth >> 3;
				width += this.visibleRows > 1 ? gap * (this.visibleRows - 1) : 0;
				x = GameMain.screenWidth - width >> 1;
				for (int i = 0; i < this.visibleRows; i++) {
					int k = slotIndex + i;
					this.slots[k].x = x;
					this.slotPoints[i].x = x;
					x += this.slots[k].width + gap;
				}
				break;
			}
			break;
		}
	}

	/**
	 * Marks every slot as raw-data (itemId -2) with no bytes, then attaches the given byte arrays
	 * index by index and measures them in font 0. Null entries leave their slot empty.
	 */
	public final void setSlotData(byte[][] data)
	{
		if (data == null)
			return;
		for (int i = this.slotCount - 1; i >= 0; --i) {
			if (this.slots[i].data != null)
				this.slots[i].data = null;
			this.slots[i].itemId = -2;
		}
		for (int i = data.length - 1; i >= 0; --i) {
			if (data[i] == null)
				continue;
			this.slots[i].data = data[i];
			this.slots[i].width = GameMain.textRenderer.measure(data[i], 0);
		}
	}

	/**
	 * titleId -2 tells paint to draw the title from these bytes; width uses titleFont so
	 * layoutTitle can size the tab.
	 */
	public final void setItemData(byte[] data, int index)
	{
		if (data == null)
			return;
		if (this.items[index].data != null)
			this.items[index].data = null;
		this.items[index].titleId = -2;
		this.items[index].data = data;
		this.items[index].titleWidth = GameMain.textRenderer.measure(data, ItemList.titleFont);
		this.layoutTitle(index);
	}

	/**
	 * In titleId, bodyId and slotRefs, -1 means none and -2 means raw bytes; any other value is a
	 * string id for getStringBytes. Because clearVisible empties the window, layoutItems must
	 * follow to refill it.
	 */
	public final void configureItem(int index, int[] slotRefs, int[] slotValues, int titleId, int bodyId, int count, int nextState, int backState, int leftKey, int rightKey)
	{
		if (index < 0 || index >= this.itemCount)
			return;
		this.clearVisible();
		for (int i = 0; i < this.slotCount; i++)
			this.slots[i].reset();
		this.items[index].titleId = titleId;
		if (titleId != -1 && titleId != -2) {
			byte[] text = this.getStringBytes(titleId);
			this.items[index].titleWidth = GameMain.textRenderer.measure(text, ItemList.titleFont);
		}
		this.items[index].bodyId = bodyId;
		if (bodyId != -1 && bodyId != -2) {
			this.getStringBytes(bodyId);
		}
		this.items[index].leftKey = leftKey;
		this.items[index].rightKey = rightKey;
		// A previous selection is kept only if it still lies within [0, count); otherwise it falls
		// back to 0.
		if (this.items[index].selected < 0 || this.items[index].selected >= count)
			this.items[index].selected = 0;
		if (titleId != -1 && titleId != -2) {
			this.layoutTitle(index);
		} else {
			this.headerPoint.clear();
		}
		int skipped = 0;
		if (slotRefs != null) {
			int slot = 0;
			// Packs slots so that -1 refs leave no holes; selected later indexes slots directly.
			// slotValues are read at the ref position i, not at the packed slot. Once the pool is
			// full, further refs overwrite the last slot.
			for (int i = 0; i < count; i++) {
				if (slotRefs[i] != -1) {
					this.slots[slot].itemId = slotRefs[i];
					byte[] text = this.getStringBytes(slotRefs[i]);
					this.slots[slot].width = GameMain.textRenderer.measure(text, 0);
					if (slotValues != null && i < slotValues.length)
						this.slots[slot].nextState = slotValues[i];
					++slot;
					if (slot >= this.slots.length)
						slot = this.slots.length - 1;
				} else {
					++skipped;
				}
			}
		} else {
			for (int i = this.slotCount - 1; i >= 0; --i)
				this.slots[i].itemId = -2;
		}
		if (slotRefs != null) {
			this.items[index].count = count - skipped;
		} else {
			this.items[index].count = 0;
		}
		this.items[index].nextState = nextState;
		this.items[index].backState = backState;
	}

	/**
	 * The title tab is at least 47 px wide and grows with the title; the title is centred in it,
	 * 22 px right of the header x. A 30 px title gives x = header x + 22 + 8; a 60 px title gives
	 * a 60 px tab and an offset of 0.
	 */
	private void layoutTitle(int index)
	{
		this.headerPoint.clear();
		int y = 22;
		int width = this.items[index].titleWidth;
		int textWidth = 47;
		if (this.items[index].titleWidth > 47)
			textWidth += this.items[index].titleWidth - 47;
		int x = this.headerRect.x + y + (textWidth - width >> 1);
		// Centres the title in the 13 px strip; an odd adjusted gap is rounded up to even before
		// halving.
		y = 13 - TextMetrics.getHeight(ItemList.titleFont);
		y = Decoder.adjust(y);
		if (y % 2 != 0)
			++y;
		y = this.headerRect.y + (y >> 1);
		this.headerPoint.x = x;
		this.headerPoint.y = y;
	}

	/**
	 * Mode 0 only: moving past the last visible row shifts the window so the selection becomes the
	 * bottom row. With 4 visible rows and selection 4, the window becomes 1..4; rows past count
	 * get -1. At the end it wraps to 0 and resets the window. The scroll call runs in every mode.
	 */
	public final void selectNext(int index)
	{
		if (this.mode == 0)
			if (this.items[index].selected < this.items[index].count - 1) {
				this.items[index].selected++;
				if (this.items[index].selected > this.visibleIndex[this.visibleRows - 1]) {
					int start = this.items[index].selected - (this.visibleRows - 1);
					for (int i = 0; i < this.visibleCount; i++)
						if (start + i < this.items[index].count)
							this.visibleIndex[i] = start + i;
						else
							this.visibleIndex[i] = -1;
				}
			} else {
				this.items[index].selected = 0;
				if (this.items[index].count > 0)
					this.fillVisible();
			}
		GameMain.textView.scroll(2);
	}

	/**
	 * Moving above the top row makes the selection the new top. Wrapping from 0 goes to the last
	 * entry only when count is above 1. The window is then filled backwards, e.g. count 10 with 4
	 * rows gives 6..9, and rows past visibleRows keep their old values.
	 */
	public final void selectPrev(int index)
	{
		if (this.mode == 0)
			if (this.items[index].selected > 0) {
				this.items[index].selected--;
				if (this.items[index].selected < this.visibleIndex[0]) {
					int start = this.items[index].selected;
					for (int i = 0; i < this.visibleCount; i++)
						if (start + i < this.items[index].count)
							this.visibleIndex[i] = start + i;
						else
							this.visibleIndex[i] = -1;
				}
			} else if (this.items[index].count > 1) {
				this.items[index].selected = this.items[index].count - 1;
				if (this.items[index].selected > this.visibleRows - 1) {
					int start = this.items[index].selected;
					for (int i = this.visibleRows - 1; i >= 0; i--)
						this.visibleIndex[i] = start--;
				}
			}
		GameMain.textView.scroll(1);
	}

	/**
	 * Mode 1 has a fixed two-slot row, so only the selection wraps and no window moves.
	 */
	public final void selectNextColumn(int index)
	{
		if (this.mode == 1) {
			if (this.items[index].selected < this.items[index].count - 1) {
				this.items[index].selected++;
			} else {
				this.items[index].selected = 0;
			}
		}
	}

	public final void selectPrevColumn(int index)
	{
		if (this.mode == 1) {
			if (this.items[index].selected > 0) {
				this.items[index].selected--;
			} else if (this.items[index].count > 1) {
				this.items[index].selected = this.items[index].count - 1;
			}
		}
	}

	/**
	 * True when either the selected slot or the item defines a target; -1 means none.
	 */
	public final boolean hasNextState(int index)
	{
		if (this.slots[this.items[index].selected].nextState == -1 && this.items[index].nextState == -1)
			return false;
		return true;
	}

	public final boolean hasBackState(int index)
	{
		if (this.items[index].backState == -1)
			return false;
		return true;
	}

	/**
	 * The slot's target takes priority: a slot value of 7 with an item value of 3 returns 7.
	 */
	public final int getNextState(int index)
	{
		if (this.slots[this.items[index].selected].nextState != -1)
			return this.slots[this.items[index].selected].nextState;
		if (this.items[index].nextState != -1)
			return this.items[index].nextState;
		return -1;
	}

	public final int getBackState(int index)
	{
		if (this.items[index].backState != -1)
			return this.items[index].backState;
		return -1;
	}

	public final int getItemIndex(int index)
	{
		return this.items[index].selected;
	}

	// Ids below 52 refer to the shared labels, higher ids to the strings passed to initItems.
	private byte[] getStringBytes(int stringId)
	{
		if (stringId < 52)
			return GameMain.labels[stringId].getBytes();
		return this.strings[stringId - 52].getBytes();
	}

	/**
	 * Draws in this order: optional background, header panel (6 px lower), view box, tab shapes,
	 * visible rows, filler above and below the rows, title, body, overlay and soft keys; index -1
	 * draws nothing.
	 */
	public final void paint(int index, long time)
	{
		if (index == -1)
			return;
		GameMain.resetFont(GameMain.textRenderer);
		if (this.hasBackground) {
			GameMain.surface.fillBackground(348247);
			if (GameMain.background != null) {
				int h = GameMain.background.height >> 2;
				Surface.drawImageRegion(GameMain.background, h + 20, h, 0, 0, GameMain.background.width, GameMain.background.height, 0);
			}
		}
		Rect rt = new Rect();
		rt.set(this.headerRect.x, this.headerRect.y + 6, this.headerRect.width, this.headerRect.height - 6);
		GameMain.surface.drawBox(rt, this.panelColor, true);
		GameMain.surface.drawBox(this.viewRect, this.bgColor, true);
		int y = this.headerRect.y;
		int extra = 0;
		if (this.items[index].titleWidth > 47)
			extra = this.items[index].titleWidth - 47;
		// Tab width is 47 + extra - 16: a 30 px title gives 31, a 60 px title gives 44. The tab
		// starts right after a 44 px left block.
		int tabWidth = 47 + (extra - 22 + 6);
		Rect bar = new Rect();
		bar.set(44, y, tabWidth, 13);
		GameMain.surface.drawBox(bar, -1, true);
		int x = tabWidth + 44;
		bar.set(x, y + 3, GameMain.screenWidth - x, 7);
		GameMain.surface.drawBox(bar, -8262661, true);
		bar.set(x - 1, y, 1, 13);
		GameMain.surface.drawBox(bar, -8262661, true);
		bar.set(this.headerRect.x, y, 44, 13);
		GameMain.surface.drawBox(bar, -1, true);
		bar.set(this.headerRect.x, y + bar.height - 1, tabWidth + 44, 1);
		GameMain.surface.drawBox(bar, -1, true);
		GameMain.setClip(GameMain.textRenderer, GameMain.clipRect);
		int rowHeight = TextMetrics.getHeight((byte)0);
		// Publishes the selection through a shared static for other code to read.
		GameMain.lastSelected = this.items[index].selected;
		GameMain.resetFont(GameMain.textRenderer);
		int count = this.visibleRows;
		// Draws no rows when the first slot is empty raw-data, or is marked -1 but still holds
		// bytes.
		if (this.slots[0].itemId == -2 && this.slots[0].data == null)
			count = 0;
		else if (this.slots[0].itemId == -1 && this.slots[0].data != null)
			count = 0;
		Rect r = new Rect();
		Rect cell = new Rect();
		cell.y = 0;
		cell.x = 0;
		cell.width = GameMain.screenWidth;
		cell.height = rowHeight + 2;
		Rect hint = new Rect();
		// Stops at the first empty window row or at the first slot marked -1.
		for (int i = 0; i < count; i++) {
			if (this.visibleIndex[i] == -1)
				break;
			if (this.slots[this.visibleIndex[i]].itemId == -1)
				break;
			int slotIdx = this.visibleIndex[i];
			if (this.items[index].selected == slotIdx)
				GameMain.setFontAndColor(GameMain.textRenderer, 0, this.highlightColor);
			else
				GameMain.setFontAndColor(GameMain.textRenderer, 0, this.textColor);
			cell.height = rowHeight + 2;
			// A row background is drawn only once its position is set. The selected row gets an
			// exact-height strip; the others get a 29 px marker at the header x.
			if (this.slotPoints[i].y != -1 && (this.slots[slotIdx].data != null || this.slots[slotIdx].itemId != -1)) {
				cell.y = this.slotPoints[i].y - (cell.height - rowHeight >> 1);
				GameMain.surface.drawBox(cell, this.panelColor, true);
				if (this.items[index].selected == slotIdx) {
					cell.height = rowHeight;
					cell.y = this.slotPoints[i].y;
					GameMain.surface.drawBox(cell, -16666962, true);
				} else {
					hint.set(this.headerRect.x, this.slotPoints[i].y, 29, rowHeight);
					GameMain.surface.drawBox(hint, -2895671, true);
				}
			}
			// Raw-data slots draw their own bytes; slots with a string id look up the text.
			if (this.slots[slotIdx].itemId == -2 && this.slots[slotIdx].data != null) {
				GameMain.textRenderer.drawText(GameMain.graphics, this.slotPoints[i].x, this.slotPoints[i].y, this.slots[slotIdx].data, 8);
			} else if (this.slots[slotIdx].itemId != -1 && this.slots[slotIdx].itemId != -2) {
				byte[] text = this.getStringBytes(this.slots[slotIdx].itemId);
				GameMain.textRenderer.drawText(GameMain.graphics, this.slotPoints[i].x, this.slotPoints[i].y, text, 8);
			}
		}
		// Fills the gaps between viewRect and the rows with the panel colour: above, from
		// viewRect.y to one pixel short of the first row cell; below, from just past the last row
		// cell.
		if (count > 0) {
			cell.height = rowHeight + 2;
			int topY = this.slotPoints[0].y - (cell.height - rowHeight >> 1);
			int h2 = topY - this.viewRect.y;
			r.x = this.viewRect.x;
			r.y = topY;
			r.height = h2 - 1;
			r.y -= h2;
			r.width = this.viewRect.width;
			GameMain.surface.drawBox(r, this.panelColor, true);
			int bottomY = this.slotPoints[count - 1].y - (cell.height - rowHeight >> 1) + cell.height;
			h2 = this.viewRect.y + this.viewRect.height - bottomY;
			r.y = bottomY + 1;
			r.height = h2;
			GameMain.surface.drawBox(r, this.panelColor, true);
		}
		if (this.items[index].titleId != -1) {
			GameMain.setFontAndColor(GameMain.textRenderer, ItemList.titleFont, this.textColor);
			if (this.items[index].titleId == -2) {
				if (this.items[index].data != null)
					GameMain.textRenderer.drawText(GameMain.graphics, this.headerPoint.x, this.headerPoint.y, this.items[index].data, 8);
			} else {
				byte[] text = this.getStringBytes(this.items[index].titleId);
				GameMain.textRenderer.drawText(GameMain.graphics, this.headerPoint.x, this.headerPoint.y, text, 8);
			}
		}
		// A body covers the whole view in the panel colour, then draws either the shared text view
		// (-2) or a string.
		if (this.items[index].bodyId != -1) {
			GameMain.surface.drawBox(this.viewRect, this.panelColor, true);
			if (this.items[index].bodyId == -2) {
				GameMain.textView.render(GameMain.graphics);
			} else {
				GameMain.setFontAndColor(GameMain.textRenderer, ItemList.textFont, this.textColor);
				byte[] text = this.getStringBytes(this.items[index].bodyId);
				GameMain.textRenderer.drawText(GameMain.graphics, 0, 0, text, 34);
			}
		}
		GameMain.overlay.draw(time);
		GameMain.drawSoftKeys(this.items[index].leftKey, this.items[index].rightKey);
	}

	/**
	 * Drops every reference, so all other methods need initItems again before use.
	 */
	public final void release()
	{
		if (this.headerRect != null) {
			this.headerRect = null;
		}
		if (this.viewRect != null) {
			this.viewRect = null;
		}
		if (this.visibleIndex != null) {
			this.visibleIndex = null;
		}
		if (this.slotPoints != null) {
			for (int i = this.visibleCount - 1; i >= 0; --i)
				this.slotPoints[i] = null;
			this.slotPoints = null;
		}
		if (this.slots != null) {
			for (int i = this.slotCount - 1; i >= 0; --i) {
				if (this.slots[i] != null)
					this.slots[i] = null;
			}
			this.slots = null;
		}
		if (this.items != null) {
			for (int i = this.itemCount - 1; i >= 0; --i) {
				if (this.items[i] != null)
					this.items[i] = null;
			}
			this.items = null;
		}
		if (this.headerPoint != null) {
			this.headerPoint = null;
		}
		if (this.cursor != null)
			this.cursor = null;
	}
}
