package cn.fenvelia.waterwave_progress;

public final class R {

	public static final class attr {
		public static final int progressWidth = 0x7f01016f;
		public static final int fontSize = 0x7f010170;
		public static final int progressColor = 0x7f010171;
		public static final int progressBgColor = 0x7f010172;
		public static final int waterWaveColor = 0x7f010173;
		public static final int waterWaveBgColor = 0x7f010174;
		public static final int progress2WaterWidth = 0x7f010175;
		public static final int showProgress = 0x7f010176;
		public static final int showNumerical = 0x7f010177;
		public static final int textColor = 0x7f010178;
		public static final int progress = 0x7f010179;
		public static final int waveProgress = 0x7f01017a;
		public static final int maxProgress = 0x7f01017b;
	}
	public static final class styleable {
		public static final int[] WaterWaveProgress = { 0x7f01016f, 0x7f010170, 0x7f010171, 0x7f010172, 0x7f010173, 0x7f010174, 0x7f010175, 0x7f010176, 0x7f010177, 0x7f010178, 0x7f010179, 0x7f01017a, 0x7f01017b };
		public static final int WaterWaveProgress_progressWidth = 0x00000000;
		public static final int WaterWaveProgress_fontSize = 0x00000001;
		public static final int WaterWaveProgress_progressColor = 0x00000002;
		public static final int WaterWaveProgress_progressBgColor = 0x00000003;
		public static final int WaterWaveProgress_waterWaveColor = 0x00000004;
		public static final int WaterWaveProgress_waterWaveBgColor = 0x00000005;
		public static final int WaterWaveProgress_progress2WaterWidth = 0x00000006;
		public static final int WaterWaveProgress_showProgress = 0x00000007;
		public static final int WaterWaveProgress_showNumerical = 0x00000008;
		public static final int WaterWaveProgress_textColor = 0x00000009;
		public static final int WaterWaveProgress_progress = 0x0000000a;
		public static final int WaterWaveProgress_waveProgress = 0x0000000b;
		public static final int WaterWaveProgress_maxProgress = 0x0000000c;
	};
}
