/*
 * Shows a blank black screen with a non-cancelable dialog that explains, in the device language,
 * why storage write access is needed, then asks for it. onCreate picks the message from a locale
 * table; each onStart builds and shows a fresh dialog; OK closes it and starts the system request.
 * The result closes the activity when granted, shows the dialog again while the system still
 * allows a rationale, and otherwise opens this app's settings page. onStop dismisses the current
 * dialog, since the next onStart makes a new one.
 */
package com.syratix.bootobb;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.core.app.ActivityCompat;

import java.util.HashMap;
import java.util.Locale;

public class PermissionRequestActivity extends Activity
	implements ActivityCompat.OnRequestPermissionsResultCallback,
		   DialogInterface.OnClickListener
{
	/**
	 * Dialog currently on screen, kept so onStop can dismiss it.
	 */
	private AlertDialog m_alertDialog;
	/**
	 * Keys are either Locale.toString() forms such as "zh_TW" or bare language codes; index 1 of
	 * each array is a format string whose one %s takes the app name.
	 */
	private HashMap<String,String[]> m_loc;
	/**
	 * Message array picked in onCreate and read by RequestStoragePermission.
	 */
	private String[] m_strings;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        Log.i("BootOBB", "Second.onCreate");
        super.onCreate(savedInstanceState);
	setContentView(new MyView(this));

	// Localized permission rationale, keyed by locale
	m_loc = new HashMap<String,String[]>(16);
	m_loc.put("en", new String[] {
		null,
		"%s needs permission to access your device storage, in order to read and write game files. It does not access your media or private files."
	});
	m_loc.put("fr", new String[] {
		null,
		"%s a besoin de votre permission pour accéder au stockage de votre appareil pour lire et écrire les fichiers de jeu. Il n'accède pas à vos fichiers privés ni à vos fichiers multimédia."
	});
	m_loc.put("de", new String[] {
		null,
		"Für den Lese- und Schreibzugriff auf Spieldaten musst du %s die Erlaubnis geben, auf deinen Gerätespeicher zuzugreifen. Es findet kein Zugriff auf deine Medien oder privaten Daten statt."
	});
	m_loc.put("it", new String[] {
		null,
		"%s richiede l’autorizzazione per accedere al sistema di archiviazione del sistema, per poter leggere e sovrascrivere i file di gioco. Non accede ai file media o ai dati personali."
	});
	m_loc.put("es", new String[] {
		null,
		"%s necesita permiso para ingresar al almacenamiento de tu dispositivo con el fin de leer y escribir archivos del juego. No ingresará a tus archivos multimedia o archivos privados."
	});
	m_loc.put("pt", new String[] {
		null,
		"%s precisa da sua permissão para acessar o armazenamento do seu dispositivo para ler e escrever os arquivos do jogo. Seus arquivo de mídia e privados não serão acessados."
	});
	m_loc.put("ja", new String[] {
		null,
		"『%s』のゲームファイルを保存するためには、デバイスの保存スペースへのアクセス権限が必要です。なお、メディアやプライベートなデータへはアクセスしません。"
	});
	m_loc.put("ko", new String[] {
		null,
		"%s가 게임 파일을 읽고 쓰려면 기기 저장소 접근 권한이 필요합니다. 미디어나 개인 파일에는 접근하지 않습니다."
	});
	m_loc.put("ru", new String[] {
		null,
		"%s требует разрешения на доступ к памяти твоего устройства для чтения и записывания игровых файлов. Приложение не имеет доступа к твоим файлам мультимедиа или личным файлам."
	});
	m_loc.put("zh", new String[] {
		null,
		"%s 需要获得访问设备存储的权限，以便读取和编写游戏文件。此操作不会访问你的媒体或私人文件。"
	});
	m_loc.put("zh_CN", new String[] {
		null,
		"%s 需要获得访问设备存储的权限，以便读取和编写游戏文件。此操作不会访问你的媒体或私人文件。"
	});
	m_loc.put("zh_TW", new String[] {
		null,
		"%s 需要獲得訪問設備存儲的許可權，以便讀取和編寫遊戲檔。此操作不會訪問你的媒體或私人檔。"
	});
	m_loc.put("zh_HK", new String[] {
		null,
		"%s 需要獲得訪問設備存儲的許可權，以便讀取和編寫遊戲檔。此操作不會訪問你的媒體或私人檔。"
	});
	m_loc.put("fi", new String[] {
		null,
		"%s tarvitsee luvan laitteen tiedostohallintaan pelitiedostojen lukua ja kirjoittamista varten. Emme käsittele media- tai yksityisiä tiedostoja."
	});
	// Pick up from environment
	Locale locale = Locale.getDefault();
	// Full form such as "zh_CN" or "en_US" is tried first, so region-specific entries win over the
	// bare language.
	String lang = locale.toString();
	Log.i("BootOBB", "System lang: " + lang);
	// Traditional Chinese script locales use the zh_TW strings
	if      (lang.contains("Hant"))		m_strings = m_loc.get("zh_TW");
	else if (m_loc.containsKey(lang))	m_strings = m_loc.get(lang);
	else {
		// Fallback to the language alone: "fr_CA" finds "fr", while a code absent from the table,
		// such as "nl", gets English.
		lang = locale.getLanguage();
		if (m_loc.containsKey(lang))	m_strings = m_loc.get(lang);
		else				m_strings = m_loc.get("en");
	}
    }

    @Override
    protected void onStart()
    {
    	Log.i("BootOBB", "Second.onStart");
	super.onStart();
	// Runs on every start, including the return from the settings page, so the user sees the
	// rationale again each time.
	RequestStoragePermission();
    }

    @Override
    protected void onStop()
    {
	// onStart shows a new dialog, so the one showing now goes.
	if (m_alertDialog != null) m_alertDialog.dismiss();
	super.onStop();
    }

    protected void RequestStoragePermission()
    {
    	Log.i("BootOBB", "Second.RequestStoragePermission");
	AlertDialog.Builder b = new AlertDialog.Builder(this);
	String  appName = GetApplicationName();
	String  reason  = m_strings[1];
	// With cancel disabled, Back cannot close the dialog; OK is the only way out, and it leads to
	// the system request.
	b.setCancelable(false);
	b.setTitle(appName);
	// The app name fills both the title and the %s in the message.
	b.setMessage(String.format(reason, appName));
	b.setPositiveButton(android.R.string.ok, this);
	m_alertDialog = b.create();
	m_alertDialog.show();
    }

    private String GetApplicationName()
    {
	ApplicationInfo applicationInfo = getApplicationInfo();
	int stringId = applicationInfo.labelRes;
	// labelRes is zero when the label was given as literal text rather than a resource.
	return (stringId == 0) ?
		applicationInfo.nonLocalizedLabel.toString() :
		getString(stringId);
    }

    @Override
    public void onRequestPermissionsResult(int reqCode,
	String[] perms, int[] perVals)
    {
	// An empty result array, as when the request is interrupted, is treated as a denial.
	if (perVals.length > 0 && perVals[0] == PackageManager.PERMISSION_GRANTED) {
		Log.i("BootOBB", "Second.onRequestPermissionsResult "
			+ reqCode + " p=" + perms[0] + " r=" + perVals[0]);
		finish();
	} else if (ActivityCompat.shouldShowRequestPermissionRationale(this,
		"android.permission.WRITE_EXTERNAL_STORAGE")) {
		// Denied, but the system still lets the app ask, so the rationale dialog is shown again.
		RequestStoragePermission();
	} else {
		// Denied with no further prompt allowed, so the app details screen opens for a manual
		// grant; this activity stays open and shows the dialog again on its next start.
		Intent appSettingsIntent = new Intent();
		appSettingsIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
		appSettingsIntent.setData(Uri.fromParts("package", getPackageName(), null));
		startActivity(appSettingsIntent);
	}
    }

    @Override
    public void onClick(DialogInterface dialog, int button)
    {
    	Log.i("BootOBB", "Second.onClick " + button);
	dialog.cancel();
	// The request code 0 comes back as reqCode in onRequestPermissionsResult.
	ActivityCompat.requestPermissions(this,
		new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"},
		/* requestCode: */  0 );
    }

    /**
     * Plain black view that fills the screen behind the dialog.
     */
    protected static class MyView extends View
    {
    	public MyView(Context context) {
	    super(context);
	    setFocusable(true);
	}
	@Override
	protected void onDraw(Canvas canvas) {
	    canvas.drawColor(Color.BLACK);
	}
    }
}
