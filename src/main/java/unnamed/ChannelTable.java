package unnamed;

/**
 * @Description: Manages the two channels and their configuration
 */
public final class ChannelTable {

	public Channel channels[];
	private static String lines[];

	public ChannelTable() {
		lines = null;
		channels = new Channel[2];
		for (int i = 1; i >= 0; i--)
			channels[i] = new Channel();
		resetChannels();
	}

	/**
	 * 功能：reset所有通道
	 */
	private void resetChannels() {
		for (int i = 1; i >= 0; i--)
			channels[i].reset();
	}

	public final void configure(int channelIdx, int channelCfg)
	{
		if (channelIdx < 0 || channelIdx > 1 || channelCfg == -1)
		{
			return;
		}
		//使用之前先回收旧的字符串
		lines = GameMain.clearStrings(lines);
		lines = new String[15];//一行头部加14个条目
		int cfgIdx = -1;
		switch (channelCfg){//获取对应的配置ID
			case 0:
				cfgIdx = 10240;
				break;

			case 1:
				cfgIdx = 12288;
				break;

			case 2:
				cfgIdx = 14336;
				break;

			case 3:
				cfgIdx = 11264;
				break;

			case 4:
				cfgIdx = 17408;
				break;

			case 5:
				cfgIdx = 13312;
				break;

			case 6:
				cfgIdx = 15360;
				break;

			case 7:
				cfgIdx = 16384;
				break;

			default:
				break;
		}
		GameMain.loadStrings(cfgIdx, lines);//把配置ID对应的字符串加载到lines
		ResourceLoader.cleanup();
		channels[channelIdx].reset();// 重置通道以放入新数据
		byte lineIdx = 0;
		byte header[] = lines[lineIdx].getBytes();//第一行转换为byte[]
		byte headerCode[] = stripSuffix(header);//截取'$'之前的部分
		lineIdx++;// 索引+1，往下一行
		channels[channelIdx].name = headerCode;
		channels[channelIdx].namesLength = 0;//累计各条目长度
		for (int i = 13; i >= 0; i--)// 14个条目
		{
			byte line[] = lines[lineIdx].getBytes();
			channels[channelIdx].players[13 - i].name = stripSuffix(line);
			channels[channelIdx].namesLength += channels[channelIdx].players[13 - i].name.length;
			line = lines[lineIdx++].getBytes();
			int value = 0;
			// 解析第一个'$'与第二个'$'之间的数字
			if (line != null && line.length != 0)
			{
				boolean inNumber = false;
				int number = 0;
				int len = line.length;
				for (int pos = 0; pos < len; pos++)
				{
					if (line[pos] == 36)
					{
						if (inNumber)
						{
							break;
						}
						inNumber = true;
					}
					if (inNumber && line[pos] != 36)
					{
						number = number * 10 + (line[pos] - 48);
					}
				}

				value = number;
			}
			channels[channelIdx].players[13 - i].flags = value;
			channels[channelIdx].players[13 - i].battingLevel = findBit(channels[channelIdx].players[13 - i].flags, 0);
			channels[channelIdx].players[13 - i].bowlingLevel = findBit(channels[channelIdx].players[13 - i].flags, 1);
			channels[channelIdx].players[13 - i].thirdLevel = findBit(channels[channelIdx].players[13 - i].flags, 2);
			channels[channelIdx].battingRating += channels[channelIdx].players[13 - i].battingLevel;
			channels[channelIdx].bowlingRating += channels[channelIdx].players[13 - i].bowlingLevel;
			channels[channelIdx].thirdScore += channels[channelIdx].players[13 - i].thirdLevel;
		}

		channels[channelIdx].battingRating = 100 - channels[channelIdx].battingRating * 100 / 28;
		channels[channelIdx].bowlingRating = 100 - channels[channelIdx].bowlingRating * 100 / 28;
		channels[channelIdx].thirdScore = 100 - channels[channelIdx].thirdScore * 100 / 28;
		lines = GameMain.clearStrings(lines);
	}

	/**
	 * 功能：在三个相邻位中查找第一个被置位的位置，未找到返回-1
	 */
	private static byte findBit(int flags, int which)
	{
		byte result = -1;
		int mask = 0;
		switch(which){
			case 0:
				mask = 2048;
				break;

			case 1:
				mask = 16384;
				break;

			case 2:
				mask = 131072;
				break;

			default:
				break;
		}
		for (int j = 0; j < 3; j++)
		{
			if ((flags & mask) == mask)
			{
				result = (byte)j;
				break;
			}
			mask <<= 1;
		}

		return result;
	}

	private static byte[] stripSuffix(byte data[]) {
		if (data == null || data.length == 0)
			return null;
		int length = data.length;
		byte copy[] = new byte[length];
		int end;
		for (end = 0; end < length; end++)
			if (data[end] == 36) {
				copy[end] = 36;
				break;
			} else {
				copy[end] = data[end];
			}

		byte result[] = new byte[end];
		for (int j = 0; j < copy.length && copy[j] != 36; j++)
			result[j] = copy[j];

		return result;
	}

	public static int flagFor(int id, int value) {
		int result = -1;
		switch (id) {
		default:
			break;
		case 1:
		case 4:
			if (value == 0)
				result = 1;
			else
				result = 0;
			break;
		case 2:
			if (value == 1)
				result = 1;
			else
				result = 0;
			break;
		}
		return result;
	}
}
