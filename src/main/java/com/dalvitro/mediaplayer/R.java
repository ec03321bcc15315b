package com.dalvitro.mediaplayer;

public final class R {
	public static final class attr {
	}

	public static final class color {
		public static final int accent = 2131099656;
		public static final int app_background_black = 2131099663;
		public static final int app_background_gray = 2131099664;
		public static final int app_background_gray2 = 2131099665;
		public static final int app_background_homematic_blue = 2131099666;
		public static final int app_background_homematic_gray = 2131099667;
		public static final int app_background_homematic_white = 2131099668;
		public static final int app_background_white = 2131099662;
		public static final int app_settings_background = 2131099670;
		public static final int background = 2131099659;
		public static final int background2 = 2131099660;
		public static final int backgroundColor = 2131099651;
		public static final int backgroundColor2 = 2131099652;
		public static final int buttonColor = 2131099649;
		public static final int button_active = 2131099657;
		public static final int dialog_text = 2131099658;
		public static final int navigationBar = 2131099655;
		public static final int primary = 2131099653;
		public static final int primary_dark = 2131099654;
		public static final int shadow = 2131099669;
		public static final int textColor = 2131099648;
		public static final int textDialogColor = 2131099650;
		public static final int text_over = 2131099661;
	}

	public static final class drawable {
		public static final int back = 2130837504;
		public static final int bg_wave_black = 2130837505;
		public static final int bg_wave_white = 2130837506;
		public static final int button_bg_neu = 2130837507;
		public static final int disabled = 2130837508;
		public static final int ic_icon = 2130837509;
		public static final int icon = 2130837510;
		public static final int next = 2130837511;
		public static final int pause = 2130837512;
		public static final int play = 2130837513;
		public static final int stop = 2130837514;
	}

	public static final class id {
		public static final int Button01 = 2131361805;
		public static final int Button02 = 2131361806;
		public static final int Button03 = 2131361807;
		public static final int ColorView = 2131361793;
		public static final int TextView = 2131361823;
		public static final int back = 2131361820;
		public static final int buttonHelp = 2131361802;
		public static final int buttonSettings = 2131361803;
		public static final int buttonSound = 2131361801;
		public static final int dataProtection = 2131361829;
		public static final int helpTextView0 = 2131361797;
		public static final int helpTextView1 = 2131361798;
		public static final int helpTextView2 = 2131361799;
		public static final int lightswitch = 2131361808;
		public static final int lightswitchoff = 2131361809;
		public static final int linearLayout1 = 2131361795;
		public static final int linearLayout2 = 2131361796;
		public static final int logListView = 2131361814;
		public static final int mainTextView = 2131361815;
		public static final int mainTextView1 = 2131361800;
		public static final int menuHelp = 2131361828;
		public static final int menuPref = 2131361827;
		public static final int next = 2131361819;
		public static final int partyEntry = 2131361812;
		public static final int partyLeave = 2131361813;
		public static final int partyStart = 2131361810;
		public static final int partyStop = 2131361811;
		public static final int pause = 2131361818;
		public static final int play = 2131361816;
		public static final int rowLogTextView = 2131361822;
		public static final int rowTrack = 2131361821;
		public static final int scrollView1 = 2131361794;
		public static final int stop = 2131361817;
		public static final int testButtonLayout = 2131361804;
		public static final int textView1 = 2131361792;
		public static final int textViewLarge = 2131361826;
		public static final int textViewMedium = 2131361825;
		public static final int textViewSmall = 2131361824;
	}

	public static final class layout {
		public static final int blank = 2130903040;
		public static final int color_display = 2130903041;
		public static final int help = 2130903042;
		public static final int main = 2130903043;
		public static final int musiklist = 2130903044;
		public static final int row = 2130903045;
		public static final int row_log = 2130903046;
		public static final int text_display = 2130903047;
	}

	public static final class menu {
		public static final int actions = 2131296256;
		public static final int menu = 2131296257;
	}

	public static final class raw {
		public static final int track1 = 2131034112;
	}

	public static final class string {
		public static final int app_name = 2131165184;
		public static final int app_preferences = 2131165185;
		public static final int commands = 2131165196;
		public static final int data_protection = 2131165198;
		public static final int folder = 2131165186;
		public static final int folderA = 2131165187;
		public static final int folderE = 2131165188;
		public static final int folderText = 2131165189;
		public static final int format = 2131165194;
		public static final int help0 = 2131165191;
		public static final int ip = 2131165190;
		public static final int notFolder = 2131165193;
		public static final int prefCall = 2131165199;
		public static final int prefCallSummary = 2131165200;
		public static final int prefHelp = 2131165192;
		public static final int prefService = 2131165195;
		public static final int soundlist = 2131165197;
	}

	public static final class style {
		public static final int AppBaseTheme = 2131230724;
		public static final int Button = 2131230720;
		public static final int Text = 2131230721;
		public static final int TextBold = 2131230723;
		public static final int TextMedium = 2131230722;
	}

	public static final class xml {
		public static final int preferences = 2130968576;
	}
}
