/*
 * Fills one of two Channel slots from a block of 15 strings chosen by a team index. configure
 * takes the channel name from the first string. For each of the next 14 strings, it takes the text
 * before the first '$' as a player name and the digits between the first and second '$' as a flag
 * number. findBit turns three bit groups of that number into per-player levels, whose sums become
 * the channel's three ratings. The static lines array holds the strings only while configure runs.
 */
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

	public final void configure(int side, int team)
	{
		// Only sides 0 and 1 are accepted, and a team of -1 leaves every channel untouched.
		if (side < 0 || side > 1 || team == -1)
		{
			return;
		}
		//使用之前先回收旧的字符串
		lines = GameMain.clearStrings(lines);
		lines = new String[15];//一行头部加14个条目
		int rosterId = -1;
		switch (team){//获取对应的配置ID
			case 0:
				rosterId = 10240;
				break;

			case 1:
				rosterId = 12288;
				break;

			case 2:
				rosterId = 14336;
				break;

			case 3:
				rosterId = 11264;
				break;

			case 4:
				rosterId = 17408;
				break;

			case 5:
				rosterId = 13312;
				break;

			case 6:
				rosterId = 15360;
				break;

			case 7:
				rosterId = 16384;
				break;

			default:
				break;
		}
		GameMain.loadStrings(rosterId, lines);//把配置ID对应的字符串加载到lines
		ResourceLoader.cleanup();
		channels[side].reset();// 重置通道以放入新数据
		byte lineIdx = 0;
		byte header[] = lines[lineIdx].getBytes();//第一行转换为byte[]
		byte headerCode[] = stripSuffix(header);//截取'$'之前的部分
		lineIdx++;// 索引+1，往下一行
		channels[side].name = headerCode;
		channels[side].namesLength = 0;//累计各条目长度
		// i runs from 13 down to 0, so 13 - i fills players 0 to 13 in string order, with lineIdx
		// starting just past the header.
		for (int i = 13; i >= 0; i--)// 14个条目
		{
			byte line[] = lines[lineIdx].getBytes();
			channels[side].players[13 - i].name = stripSuffix(line);
			channels[side].namesLength += channels[side].players[13 - i].name.length;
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
					// 36 is '$': for "Ann$123$" the digits 1, 2 and 3 build 123, and the second
					// '$' ends the scan.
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
			channels[side].players[13 - i].flags = value;
			channels[side].players[13 - i].battingLevel = findBit(channels[side].players[13 - i].flags, 0);
			channels[side].players[13 - i].bowlingLevel = findBit(channels[side].players[13 - i].flags, 1);
			channels[side].players[13 - i].thirdLevel = findBit(channels[side].players[13 - i].flags, 2);
			channels[side].battingRating += channels[side].players[13 - i].battingLevel;
			channels[side].bowlingRating += channels[side].players[13 - i].bowlingLevel;
			channels[side].thirdScore += channels[side].players[13 - i].thirdLevel;
		}

		// Each level is at most 2, so a sum over 14 players tops out at 28; a sum of 14 gives 100
		// - 1400/28 = 50.
		channels[side].battingRating = 100 - channels[side].battingRating * 100 / 28;
		channels[side].bowlingRating = 100 - channels[side].bowlingRating * 100 / 28;
		channels[side].thirdScore = 100 - channels[side].thirdScore * 100 / 28;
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
		// Tests three adjacent bits upward from mask; flags 4096 with which 0 misses 2048, hits
		// 4096 and returns 1.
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

	/**
	 * Returns the bytes before the first '$', or the whole array when there is none; null or empty
	 * input gives null.
	 */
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

	/**
	 * For ids 1 and 4 the result is 1 when value is 0, for id 2 it is 1 when value is 1, and
	 * otherwise 0; any other id gives -1.
	 */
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
