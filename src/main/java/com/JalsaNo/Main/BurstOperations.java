package com.JalsaNo.Main;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Handler;
import android.widget.Toast;

import com.JalsaNo.Application.JalsaNoApplication;
import com.JalsaNo.DB.DbAdapter;
import com.JalsaNo.Util.Log;
import com.JalsaNo.branding.BrandingManager;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.Vector;

/**
 * Records AMR bursts into a folder under the app's external files directory, and lists, plays and
 * deletes the recorded files.
 */
public class BurstOperations {

	private MediaPlayer mediaPlayer;
	private DataOutputStream outFile;
	private FileOutputStream fos;
	private MTController controller;
	private String sessionName;
	private File burstFile;
	private File externalDirectory;

	Context context;

	/**
	 * 
	 * @param context
	 *            Application context
	 */
	public BurstOperations(Context context) {
		// Keeps the application context so that an activity passed in is not held by this object.
		this.context = context.getApplicationContext();
	}

	/**
	 * 
	 * @param name
	 * @param folderName
	 * @return the File object for the burst file in the external directory
	 */
	private File createBurstFile(String name, String folderName) {

		// externalDirectory is looked up once, on first use.
		getExternalDirecory();
		File directory = new File(externalDirectory + "/" + folderName);
		File file = null;

		if (!directory.exists()) {
			// Returns null when the folder cannot be created.
			if (directory.mkdir()) {
				file = new File(directory, name);
			}

		} else {
			// An existing file whose name contains the requested name is reused instead of a new
			// one being made.
			File[] fileList = getFilesFromFolder(folderName);

			for (int index = 0; index < fileList.length; index++) {
				Log.w("Dana: ", "File Name: " + fileList[index].getName());
				if (fileList[index].getName().contains(name)) {
					return fileList[index];
				}

			}

			file = new File(directory, name);

		}

		return file;
	}

	/**
	 * Sets internal variable externalDirectory to the path of external memory directory
	 */
	private void getExternalDirecory() {

		if (externalDirectory == null) {
			externalDirectory = JalsaNoApplication.getAppContext().getExternalFilesDir(null);
		}

	}

	/**
	 * Opens streams to given file
	 * 
	 * @param file
	 * @throws FileNotFoundException
	 */
	private void openStreamForWriting(File file) throws FileNotFoundException {
		Log.d("Header", "Files: opening stream" +(file != null ? file.getName() : null));
		// With a null file no stream is opened and outFile keeps its earlier value.
		if (file != null) {
			fos = new FileOutputStream(file);
			outFile = new DataOutputStream(fos);
		}

		Log.d("Header", "Files: outfile created");
	}

	/**
	 * 
	 * This function writes amr header onto burst file
	 */
	private void writeAmrHeader(File file) {
		// FileOutputStream truncates, so each call starts the file over with the six-byte
		// "#!AMR\n" header before any frames. Failures are logged and the stream is dropped, so
		// outFile stays null until a later call writes the header.
		try {
			openStreamForWriting(file);
			// write the "#!AMR\n" header required for all AMR audio
			// files
			outFile.write('#');
			outFile.write('!');
			outFile.write('A');
			outFile.write('M'); // the M in AMR
			outFile.write('R');
			outFile.write('\n');
		} catch (FileNotFoundException e1) {
			Log.w("Files", "Files: File not found while writing header" + e1.getMessage());
			e1.printStackTrace();
			discardStream();

		} catch (IOException e) {
			Log.d("Header", "Files: IOE while writing header" +e.getMessage());
			e.printStackTrace();
			discardStream();

		} catch (Exception e) {
			e.printStackTrace();
			Log.w("Files", "Files: Exception while writing header" +e.getMessage());
			discardStream();
		}

	}

	/**
	 * Closes and drops the burst file stream after a failed header write
	 */
	private void discardStream() {
		try {
			if (outFile != null) {
				outFile.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		outFile = null;
	}

	/**
	 * Closes the stream used to write in burst file closing the file
	 */
	void closeStream() {
		try {
			fos.close();
			outFile.close();
			// Clearing burstFile makes the next createBurstFile(boolean) build a new timestamped
			// file.
			burstFile = null;

		} catch (IOException e) {
			Log.d("Header", "Files: " +e.getMessage());
			e.printStackTrace();

		} catch (Exception e) {
			e.printStackTrace();
			Log.w("Files", "Files: " +e.getMessage());
		}

	}

	/**
	 * Creates the burst file if needed and writes the AMR header into it
	 * 
	 * @param isIncomming
	 *            true for an incoming burst, false for an outgoing one
	 */
	public void createBurstFile(boolean isIncomming) {
		String incomming = isIncomming ? "ic" : "og";
		String name;
		if (sessionName != null && !sessionName.equals(""))
			name = sessionName;
		else
			name = "adhoc";
		long time = System.currentTimeMillis();

		// Gives names like "og_adhoc_1500000000000.amr". getBurstLogs splits the part before the
		// first '.' on '_', so the session name needs no '_' or '.' for the millisecond id to
		// parse back.
		String fileName = incomming + "_" + name + "_" + time + ".amr";
		Log.w("Files","Files: burstfile is there or not" +(burstFile == null));

		SharedPreferences settings = context.getSharedPreferences("PTT_PREFS", 0);
		// The folder name comes from preferences and defaults to the branding app name.
		String folderName = settings.getString("burstFolder", BrandingManager.getBranding().getAppName());

		// A file still pending from an earlier call is kept, and its header is rewritten either
		// way.
		if (burstFile == null) {
			burstFile = createBurstFile(fileName, folderName);
		}

		
	
			writeAmrHeader(burstFile);
	

	}

	/**
	 * 
	 * @param selectedIndex
	 *            ; At what index is the burst to delete (-1 deletes all
	 *            bursts)
	 * @param burstLogs
	 *            ; List of all burstLog rows currently in display
	 */
	public void deleteBursts(int selectedIndex, Vector<BurstLogRowData> burstLogs) {

		if (burstLogs != null && !burstLogs.isEmpty()) {
			boolean deleted = false;
			String toastMessage;

			// -1 deletes every listed file, and success is reported only if every delete
			// succeeded.
			if (selectedIndex == -1) {
				deleted = true;
				for (int index = 0; index < burstLogs.size(); index++) {

					if (!burstLogs.get(index).file.delete()) {
						deleted = false;

					}

				}

			} else {

				if (burstLogs.get(selectedIndex).file.delete()) {
					deleted = true;

				}
			}

			if (deleted) {

				if (selectedIndex == -1) {
					toastMessage = "All PTT bursts deleted successfully";

				} else {
					toastMessage = "Selected burst deleted successfully";
				}

			} else {

				toastMessage = "There is a problem deleting all bursts";

			}
			controller.makeText(toastMessage, Toast.LENGTH_LONG);

		}

	}

	/**
	 * 
	 * @return a list of row data, each representing a burst log row item
	 */
	public Vector<BurstLogRowData> getBurstLogs(DbAdapter db, String folderName) {
		// Never returns null. The vector is empty when storage is not mounted or the folder is
		// missing.
		Vector<BurstLogRowData> data = new Vector<BurstLogRowData>();
		File[] fileList = getFilesFromFolder(folderName);

		if (fileList != null) {
			data = new Vector<BurstLogRowData>();
			int callerId;
			long fileId;
			String fileName;
			String isRead = "0";
			String duration = "0";
			Date date;

			for (int index = 0; index < fileList.length; index++) {
				File file = fileList[index];
				// A file the database does not know yet is unread and not yet timed.
				isRead = "0";
				duration = "0";

				// Only the first 30 entries are read, in whatever order listFiles returns them.
				if (index < 30) {
					try {
						// A name without '.' throws StringIndexOutOfBoundsException and is skipped
						// without logging. Fewer than three '_' parts end in the generic catch.
						String[] fullname = file.getName().substring(0, file.getName().indexOf('.')).split("_");
						// "og" (any case) gives callerId 3, and any other prefix gives 1.
						callerId = fullname[0].equalsIgnoreCase("og") ? 3 : 1;
						fileName = fullname[1];
						fileId = Long.parseLong(fullname[2]);
						date = new Date(fileId);

						boolean fileExist = db.fileExists(fileId);
						Log.v("Files","Files: Exists" +fileExist);

						if (fileExist) {
							isRead = db.getFileRead(fileId);
							duration = db.getDuration(fileId);

							if (isRead.equals("0")) {
								Log.v("Files","Index: " + index + " id " + fileId + " name " + fileName + " is read" + isRead);

							}
							

						}
						try {
							// Every parsed file is passed to addBurstFiles whether or not
							// fileExists found it. A failure there is logged and the row is still
							// listed.
							db.addBurstFiles(file.getName(), fileId);
						} catch (Exception e) {
							Log.v("files","Files: Problem while adding into database"+e.getMessage());
							e.printStackTrace();
						}

						/* Adding files into array list for burst log view list */
						data.add(new BurstLogRowData(index, fileId, fileName, callerId, date, file, isRead, duration));

					} catch (NumberFormatException exe) {
						Log.v("files","Files: Problem while getting long id" +exe.getMessage());
						exe.printStackTrace();

					} catch (StringIndexOutOfBoundsException ee) {

					} catch (Exception e) {
						Log.v("files","Files: Problem while getting long id" +e.getMessage());

					}

				}

			}

		}

		return data;
	}

	/**
	 * @return the controller
	 */
	public MTController getController() {
		return controller;
	}

	/**
	 * 
	 * @return list of files in the given folder of the external directory
	 */
	public File[] getFilesFromFolder(String folderName) {
		// Returns null unless storage is mounted and the folder exists. Other known states show a
		// toast through controller, so setController must be called first.
		File[] paths = null;
		String state = Environment.getExternalStorageState();

		if (state.equals(Environment.MEDIA_MOUNTED)) {

			getExternalDirecory();
			File rootDirectory = new File(externalDirectory + "/" + folderName);

			if (rootDirectory.exists()) {
				paths = rootDirectory.listFiles();

			}
		} else if (state.equals(Environment.MEDIA_SHARED)) {
			controller.makeText(R.string.media_on_mass_storage, Toast.LENGTH_LONG);

		} else if (state.equals(Environment.MEDIA_MOUNTED_READ_ONLY)) {
			controller.makeText(R.string.media_on_read_only_mode, Toast.LENGTH_LONG);

		} else if (state.equals(Environment.MEDIA_CHECKING)) {
			controller.makeText(R.string.media_checking, Toast.LENGTH_LONG);

		} else if (state.equals(Environment.MEDIA_NOFS)) {
			controller.makeText(R.string.blank_or_unsupported_file_system, Toast.LENGTH_LONG);

		} else if (state.equals(Environment.MEDIA_UNMOUNTED)) {
			controller.makeText(R.string.unmounted_media, Toast.LENGTH_LONG);

		}

		return paths;
	}

	/**
	 * @return the sessionName
	 */
	public String getSessionName() {
		return sessionName;
	}
          /**
     * Plays a burst file on file input stream
     * @param position
     */
    public void playBurst(final int position, final MTBurstLogAdapter adapter, final JalsaNoMain mainActivity, final DbAdapter dbAdapter){
        try {
            final BurstLogRowData item      = adapter.getItem(position);
            final File file                 = item.file;
            if (mediaPlayer != null) {
                mediaPlayer.release();
                mediaPlayer = null;
            }
            FileInputStream fis             = new FileInputStream(file);
            mediaPlayer                     = new MediaPlayer();
            try {
                mediaPlayer.setDataSource(fis.getFD());
            } finally {
                fis.close();
            }
            mediaPlayer.setOnCompletionListener(adapter.finishPlaying(position, mainActivity));
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {

				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					  // Only extra == -17 is handled as a corrupt burst. Returning false for other
					  // errors lets MediaPlayer go on to call the completion listener.
					  if (extra == -17) {
				        	controller.makeText(R.string.corrupt_or_unplayable_burst, Toast.LENGTH_LONG);
				        	adapter.tryFinishing();
				            mainActivity.toggleMarking(position, false);
				            return true;
				        }
				    return false;
				
			}
				});
            mediaPlayer.prepare();
            //Store duration to database
            new Handler().postDelayed(new Runnable() {
				
				@Override
				public void run() {
					int duration = mediaPlayer.getDuration();
		            dbAdapter.updateDuration(file.getName(), item.timeMillis, duration);
		            mainActivity.loadBurstLogs();

				}
			}, 100);
            
            mediaPlayer.start();

        } catch (FileNotFoundException e) {
            Log.v("Files", "Files: File not found Exception while reading file " +e.getMessage());
            e.printStackTrace();

        } catch (IOException ioe) {
            Log.v("Files", "Files: IO Exception while reading file " +ioe.getMessage());
            ioe.printStackTrace();

        } catch(Exception e){
        	Log.v("Files", "Files: Exception while reading file " +e);
        }
    }
	/** Pauses the burst being played, if any. */
	public void pauseBurst() {
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
		}
	}

	/**
	 * @param controller
	 *            the controller to set
	 */
	public void setController(MTController controller) {
		this.controller = controller;
	}

	/**
	 * @param sessionName
	 *            the sessionName to set
	 */
	public void setSessionName(String sessionName) {
		this.sessionName = sessionName;
	}

	/**
	 * Stores the read state of the listed item in the database
	 * 
	 * @param index
	 * @param tag
	 */
	public void toggleMarking(int index, boolean tag, Vector<BurstLogRowData> itemList, DbAdapter db) {

		// index must be a valid position in itemList, and the row is updated by file name plus
		// timeMillis.
		BurstLogRowData item = itemList.get(index);
		
		if (!tag) {
			Log.i("Data","Index: Update Name" + item.file.getName() + " id " +index + " id from obj : " + item.timeMillis);
		}
		db.updateReadUnread(item.file.getName(), item.timeMillis, tag);
	}

	/**
	 * * This function writes the amr encoded framedata onto burst file
	 * 
	 * @param amr_encoded_buffer
	 *            : encoded amr buffer
	 * @param sequence
	 *            : passed to createBurstFile as the incoming flag when the
	 *            file is not open yet
	 */
	public void write(byte[] amr_encoded_buffer, boolean sequence, String name) {

		// The first frame creates the file and writes its header, and later frames are appended
		// after it unchanged.
		if (outFile == null) {

			createBurstFile(sequence);
			

		}

		try {
			outFile.write(amr_encoded_buffer);
		} catch (IOException e) {

			e.printStackTrace();
		} catch (Exception e) {
			
		e.printStackTrace();
	}

	}

}
