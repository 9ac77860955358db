/*
 * Drives a loading sequence through phases 0 to 3, keeping one FrameBuffer sized for the current
 * phase. advance acts only when pending is true and running is false, and it sets running. It
 * releases the buffer and moves phases 0 and 1 to 2 and phase 2 to 3 through applyPhase.
 * applyPhase then allocates the buffer, resets the timer and clears pending.
 */
package unnamed;

/**
 * @Description:加载屏幕转换管理类 
 */
public final class SequenceController
{

	/**
	 * 功能：转换页面缓冲区空间 
	 */
	public FrameBuffer image;
	/**
     * 转换页面时刻
     */
	long timestamp;
	/**
     * 游戏顺序阶段
     */
	int phase;
	/**
     * 是否等待切换阶段
     */
	boolean pending;
	/**
     * 切换是否已开始
     */
	boolean running;

	public SequenceController()
	{
		image = null;
		timestamp = 0L;
		pending = false;
		running = false;
		phase = 0;
	}

    /**
     * 功能：改变游戏阶段后换页方法 
     */
	public final void advance()
	{
		if (!pending || running)
		{
			return;
		}
		
		LoadingScreen.getInstance().refresh();

		running = true;
		switch (phase)
		{
		case 0:
			timestamp = 0L;
			releaseImage();
			phase = 2;// 阶段改变
			applyPhase();// 应用阶段
			return;

		case 1:
			timestamp = 0L;
			releaseImage();
			phase = 2;
			applyPhase();
			return;

		case 2:
			timestamp = 0L;
			releaseImage();
			phase = 3;// 进入下一阶段
			applyPhase();
			return;

		// Phase 3 changes no buffer: it only shows loading stage 4 and resets the timer.
		case 3:
			timestamp = 0L;
			LoadingScreen.getInstance().refresh();
			LoadingScreen.showLoading = true;
			LoadingScreen.loadStage = 4;
			GameMain.timer.reset();
			return;

		default:
			return;
		}
	}

	/**
	 * 功能：释放转换页面缓冲区 
	 */
	public final void releaseImage()
	{
		if (image != null)
		{
			image.dispose();
			image = null;
		}
		LoadingScreen.getInstance().refresh();
	}

	/**
	 * 功能：应用阶段 
	 */
	public final void applyPhase()
	{
		switch (phase)
		{
		case 0:
			if (image == null)
			{
				image = new FrameBuffer();
			}
			image.allocate(1025);
			break;

		case 1:
			if (image == null)
			{
				image = new FrameBuffer();
			}
			image.allocate(2048);
			break;

		// Phase 2 keeps no buffer; after releaseImage in advance, image is already null here.
		case 2:
			if (image != null)
			{
				image = null;
			}
			break;

		case 3:
			if (image == null)
			{
				image = new FrameBuffer();
			}
			image.allocate(4096);
			break;
		}
		GameMain.timer.reset();
		LoadingScreen.getInstance().refresh();
		ResourceLoader.cleanup();
		pending = false;
	}

}
