/*
 * Keeps the latest device state decoded from hex text in one process-wide instance, obtained from
 * getInstance, alongside a FastBLE BleDevice. parse turns the text into bytes, walks them as a
 * sequence of length-prefixed records and hands each record to setValue. setValue switches on the
 * record's first byte and writes the matching fields. Because the same object is updated on every
 * call, a field keeps its last value until a record of its type arrives again, and fields whose
 * types are absent from a packet stay as they were. Callers read the public fields directly.
 */
package zzw.library.bean;

import android.text.TextUtils;

import com.clj.fastble.data.BleDevice;
import com.clj.fastble.utils.HexUtil;

import zzw.library.util.BleUtils;

public class DeviceBean {
	/**
	 * Not assigned by parse or setValue.
	 */
	public BleDevice bleDevice;

	public int unit;//单位
	public String deviceName;//设备广播名
	public String mac;//mac地址
	public int deviceType;//设备类型

	public int heartRate;//心率
	public int breathRate;//呼吸率
	public int snore;//鼾声
	public int minuteMoving;//有无体动
	public int secondMoving;//体动级别

	public int oneLevel;//一级震动时长
	public int oneMoving;//一级震动强度
	public int twoLevel;//二级震动时长
	public int twoMoving;//二级震动强度
	public int threeLevel;//三级震动时长
	public int threeMoving;//三级震动强度

	public int temperature; //设置温度
	public int temperatureNow;//当前温度

	public int charge;
	public int setting;
	public String wifiName;
	public String wifiPw;
	public String time;
	public String userNumber;
	public String deviceVersion;
	public String bleVersion;

	public int heat;//发热挡位  (0-3挡位)

	public int leftPressure; //左边设置压力
	public int rightPressure; //右边设置压力

	public int leftWaistPressure; //左边腰部设置压力
	public int rightWaistPressure; //右边腰部设置压力

	public int leftHeaderHeight; //左边头部高度
	public int leftBottomHeight; //左边底部高度

	public int rightHeaderHeight; //右边头部高度
	public int rightBottomHeight; //右边底部高度

	public int heightHeaderMultiple; //头部高度放大倍数
	public int heightBottomMultiple; //底部高度放大倍数


	/**
	 * 0 标准型
	 * 1 贵族型
	 * 2 皇家型
	 */
	public int model;

	public int reinflationHour; //充气时间时
	public int reinflationMinute; //充气时间分
	public int reinflationWeek; //充气时间 1 2 3 4 5 6 7

	public int leftawakenHour; //左阀唤醒 时
	public int leftawakenMinute; //左阀唤醒 分
	public int leftawakenWeek; //左阀唤醒 1 2 3 4 5 6 7
	public int leftawakenLevel; //左阀 level   1轻 2中 3 重

	public int rightawakenHour;//右阀唤醒 时
	public int rightawakenMinute;//右阀唤醒 分
	public int rightawakenWeek;//右阀唤醒 1 2 3 4 5 6 7
	public int rightawakenLevel;//右阀 level   1轻 2中 3 重

	public int shakeTime;//震动唤醒 阀唤醒前时间
	public int shakeInterval;//震动唤醒 时间间隔

	public int leftSnoreHeight; //左侧鼾声抬床时长
	public int leftSnoreLevel; //左侧鼾声level   1轻 2中 3 重
	/**
	 * Holds 0 and "0000" until the first 0x1E record arrives.
	 */
	public int leftSnoreTime = 0;//左侧鼾声 时间
	public String leftSnoreTimeStr = "0000";//左侧鼾声 时间 对应的字符串
	public int rightSnoreHeight;//右侧鼾声抬床时长
	public int rightSnoreLevel;//右侧鼾声level   1轻 2中 3 重
	public int rightSnoreTime = 0;
	public String rightSnoreTimeStr = "0000";

	public int wifiState; //wifi链接状态  0未链接 1已链接

	public int leftNowPressure; //左边实时压力
	public int rightNowPressure; //右边实时压力

	public int leftWaistNowPressure; //左边腰部实时压力
	public int rightWaistNowPressure; //右边腰部实时压力

	public int oneState; //档位是否可用  0可用    1 禁用
	public int twoState;
	public int threeState;

	//窗帘档位
	public int curtainLevel;
	//窗帘状态  00停止 01最低 02最高
	public int curtainDirection;


	/**
	 * Private, so getInstance is the only way to obtain an instance.
	 */
	private DeviceBean() {

	}

	private static DeviceBean deviceBean;

	/**
	 * Creates the instance on the first call; the second null check inside the lock stops two
	 * threads that both saw null from each creating one.
	 */
	public static DeviceBean getInstance() {
		if (deviceBean == null) {
			synchronized (DeviceBean.class) {
				if (deviceBean == null) {
					deviceBean = new DeviceBean();
				}
			}
		}
		return deviceBean;
	}

	/**
	 * Decodes the hex and feeds each record to setValue. Byte 0 is skipped. Each record is a
	 * length byte L that counts itself, followed by L-1 value bytes, the first of which is the
	 * type. Example: hex "aa030105" gives the bytes aa 03 01 05; at index 1, L=3, so value = {01,
	 * 05}, setValue sets unit to 5, and the next index, 4, ends the loop. Empty text returns
	 * before toByteArray, so its exception is never reached from here.
	 */
	public void parse(String hex) {
		if (TextUtils.isEmpty(hex)) {
			return;
		}
		byte[] bs = toByteArray(hex);
		int curIndex = 1;
		while (curIndex < bs.length) {
			// Masking with 0xff reads L as 0..255; subtracting 1 leaves the value length without
			// the length byte.
			int length = (bs[curIndex] & 0xff) - 1;

			// An L of 0 or 1 means there is no value and stops the whole parse, so later records
			// in the same text are not read.
			if (length <= 0) {
				break;
			}

			byte[] value = new byte[length];

			// end is the index of the record's last value byte; if it lies past the array, the
			// record is truncated and parsing stops without applying it.
			int end = curIndex + length;
			if (end >= bs.length) {
				break;
			}

			System.arraycopy(bs, curIndex + 1, value, 0, value.length);

			setValue(value);

			// The next record starts just after the last value byte.
			curIndex = end + 1;

		}

	}

	/**
	 * value[0] selects the field group and value[1] onward is the payload; each numeric byte is
	 * masked with 0xff so it lands in 0..255. Type bytes that are not listed, such as 0x1B or
	 * 0x1F, match no case and change nothing.
	 */
	public void setValue(byte[] value) {
		if (value.length == 0) {
			return;
		}
		switch (value[0]) {
			case 0x01:
				unit = (value[1] & 0xff);
				break;
			case 0x02:
				// String fields get the hex text of the whole value array, type byte included,
				// through FastBLE's HexUtil.
				deviceName = HexUtil.formatHexString(value);
				break;
			case 0x03:
				mac = HexUtil.formatHexString(value);
				break;
			case 0x04:
				deviceType = (value[1] & 0xff);
				break;
			case 0x05:
				// This group needs the type byte plus five payload bytes; a shorter record leaves
				// all five fields unchanged.
				if (value.length < 6) {
					return;
				}
				heartRate = (value[1] & 0xff);
				breathRate = (value[2] & 0xff);
				snore = (value[3] & 0xff);
				minuteMoving = (value[4] & 0xff);
				secondMoving = (value[5] & 0xff);
				break;

			case 0x06:
				oneLevel = (value[1] & 0xff);
				break;
			case 0x07:
				oneMoving = (value[1] & 0xff);
				break;
			case 0x08:
				twoLevel = (value[1] & 0xff);
				break;
			case 0x09:
				twoMoving = (value[1] & 0xff);
				break;
			case 0x0A:
				threeLevel = (value[1] & 0xff);
				break;
			case 0x0B:
				threeMoving = (value[1] & 0xff);
				break;
			case 0x0C:
				temperature = (value[1] & 0xff);
				break;
			case 0x0D:
				temperatureNow = (value[1] & 0xff);
				break;
			case 0x0E:
				charge = (value[1] & 0xff);
				break;
			case 0x0F:
				setting = (value[1] & 0xff);
				break;
			case 0x10:
				wifiName = HexUtil.formatHexString(value);
				break;
			case 0x11:
				wifiPw = HexUtil.formatHexString(value);
				break;
			case 0x12:
				time = HexUtil.formatHexString(value);
				break;
			case 0x13:
				userNumber = HexUtil.formatHexString(value);
				break;
			case 0x14:
				deviceVersion = HexUtil.formatHexString(value);
				break;
			case 0x15:
				bleVersion = HexUtil.formatHexString(value);
				break;
			case 0x16:
				heat = (value[1] & 0xff);
				break;
			// Four consecutive payload bytes: left, right, left waist, right waist.
			case 0x17:
				leftPressure = (value[1] & 0xff);
				rightPressure = (value[2] & 0xff);
				leftWaistPressure = (value[3] & 0xff);
				rightWaistPressure = (value[4] & 0xff);
				break;
			case 0x18:
				leftHeaderHeight = value[1] & 0xff;
				leftBottomHeight = value[2] & 0xff;
				rightHeaderHeight = value[3] & 0xff;
				rightBottomHeight = value[4] & 0xff;
				break;
			case 0x19:
				model = (value[1] & 0xff);
				break;
			case 0x1A:
				reinflationHour = (value[1] & 0xff);
				reinflationMinute = (value[2] & 0xff);
				reinflationWeek = (value[3] & 0xff);
				break;
			// Eight payload bytes: hour, minute, week and level for the left side, then the same
			// four for the right.
			case 0x1C:
				leftawakenHour = (value[1] & 0xff);
				leftawakenMinute = (value[2] & 0xff);
				leftawakenWeek = (value[3] & 0xff);
				leftawakenLevel = (value[4] & 0xff);

				rightawakenHour = (value[5] & 0xff);
				rightawakenMinute = (value[6] & 0xff);
				rightawakenWeek = (value[7] & 0xff);
				rightawakenLevel = (value[8] & 0xff);
				break;
			case 0x1D:
				shakeTime = (value[1] & 0xff);
				shakeInterval = (value[2] & 0xff);
				break;
			// Each side uses four bytes: height, level, then a 16-bit time with the high byte
			// first. Example: bytes 0x01 0x2C give 1*256+44 = 300.
			case 0x1E:
				leftSnoreHeight = (value[1] & 0xff);
				leftSnoreLevel = (value[2] & 0xff);
				leftSnoreTime = (value[3] & 0xff) * 256 + (value[4] & 0xff);//不确定计算方式
				// The text form is built separately: the decimal text of each raw signed byte is
				// passed through BleUtils.buTwo, and the two results are joined.
				leftSnoreTimeStr = BleUtils.buTwo((value[3]) + "");
				leftSnoreTimeStr += BleUtils.buTwo((value[4]) + "");

				rightSnoreHeight = (value[5] & 0xff);
				rightSnoreLevel = (value[6] & 0xff);
				rightSnoreTime = (value[7] & 0xff) * 256 + (value[8] & 0xff);
				rightSnoreTimeStr = BleUtils.buTwo((value[7]) + "");
				rightSnoreTimeStr += BleUtils.buTwo((value[8]) + "");
				break;
			case 0x22:
				wifiState = (value[1] & 0xff);
				break;
			case 0x23:
				leftNowPressure = (value[1] & 0xff);
				rightNowPressure = (value[2] & 0xff);
				leftWaistNowPressure = (value[3] & 0xff);
				rightWaistNowPressure = (value[4] & 0xff);
				break;
			case 0x24:
				oneState = (value[1] & 0xff);
				twoState = (value[2] & 0xff);
				threeState = (value[3] & 0xff);

				break;
			case 0x25:
				curtainLevel = (value[1] & 0xff);
				curtainDirection = (value[2] & 0xff);

				break;

		}
	}

	/**
	 * Turns each pair of hex characters into one byte after lowercasing; an empty string throws
	 * IllegalArgumentException. Example: "1a" gives high 1 and low 10, so the byte is 1<<4|10 =
	 * 26.
	 */
	private static byte[] toByteArray(String hexString) {
		if (TextUtils.isEmpty(hexString)) {
			throw new IllegalArgumentException("this hexString must not be empty");
		}

		hexString = hexString.toLowerCase();
		// Integer division drops a trailing unpaired character, so "1a3" yields one byte.
		final byte[] byteArray = new byte[hexString.length() / 2];
		int k = 0;
		for (int i = 0; i < byteArray.length; i++) {
			byte high = (byte) (Character.digit(hexString.charAt(k), 16) & 0xff);
			byte low = (byte) (Character.digit(hexString.charAt(k + 1), 16) & 0xff);
			byteArray[i] = (byte) (high << 4 | low);
			k += 2;
		}
		return byteArray;
	}

	/**
	 * Lists the parsed fields but leaves out leftSnoreTimeStr and rightSnoreTimeStr.
	 */
	@Override
	public String toString() {
		return "DeviceBean{" +
				"bleDevice=" + bleDevice +
				", unit=" + unit +
				", deviceName='" + deviceName + '\'' +
				", mac='" + mac + '\'' +
				", deviceType=" + deviceType +
				", heartRate=" + heartRate +
				", breathRate=" + breathRate +
				", snore=" + snore +
				", minuteMoving=" + minuteMoving +
				", secondMoving=" + secondMoving +
				", oneLevel=" + oneLevel +
				", oneMoving=" + oneMoving +
				", twoLevel=" + twoLevel +
				", twoMoving=" + twoMoving +
				", threeLevel=" + threeLevel +
				", threeMoving=" + threeMoving +
				", temperature=" + temperature +
				", temperatureNow=" + temperatureNow +
				", charge=" + charge +
				", setting=" + setting +
				", wifiName='" + wifiName + '\'' +
				", wifiPw='" + wifiPw + '\'' +
				", time='" + time + '\'' +
				", userNumber='" + userNumber + '\'' +
				", deviceVersion='" + deviceVersion + '\'' +
				", bleVersion='" + bleVersion + '\'' +
				", heat=" + heat +
				", leftPressure=" + leftPressure +
				", rightPressure=" + rightPressure +
				", leftWaistPressure=" + leftWaistPressure +
				", rightWaistPressure=" + rightWaistPressure +
				", leftHeaderHeight=" + leftHeaderHeight +
				", leftBottomHeight=" + leftBottomHeight +
				", rightHeaderHeight=" + rightHeaderHeight +
				", rightBottomHeight=" + rightBottomHeight +
				", heightHeaderMultiple=" + heightHeaderMultiple +
				", heightBottomMultiple=" + heightBottomMultiple +
				", model=" + model +
				", reinflationHour=" + reinflationHour +
				", reinflationMinute=" + reinflationMinute +
				", reinflationWeek=" + reinflationWeek +
				", leftawakenHour=" + leftawakenHour +
				", leftawakenMinute=" + leftawakenMinute +
				", leftawakenWeek=" + leftawakenWeek +
				", leftawakenLevel=" + leftawakenLevel +
				", rightawakenHour=" + rightawakenHour +
				", rightawakenMinute=" + rightawakenMinute +
				", rightawakenWeek=" + rightawakenWeek +
				", rightawakenLevel=" + rightawakenLevel +
				", shakeTime=" + shakeTime +
				", shakeInterval=" + shakeInterval +
				", leftSnoreHeight=" + leftSnoreHeight +
				", leftSnoreLevel=" + leftSnoreLevel +
				", leftSnoreTime=" + leftSnoreTime +
				", rightSnoreHeight=" + rightSnoreHeight +
				", rightSnoreLevel=" + rightSnoreLevel +
				", rightSnoreTime=" + rightSnoreTime +
				", wifiState=" + wifiState +
				", leftNowPressure=" + leftNowPressure +
				", rightNowPressure=" + rightNowPressure +
				", leftWaistNowPressure=" + leftWaistNowPressure +
				", rightWaistNowPressure=" + rightWaistNowPressure +
				", oneState=" + oneState +
				", twoState=" + twoState +
				", threeState=" + threeState +
				", curtainLevel=" + curtainLevel +
				", curtainDirection=" + curtainDirection +
				'}';
	}
}
