/*
 * Converts an audio file with IlbcToRaw on a background thread. It skips the work when either path
 * is null or empty, when the input's duration cannot be read, or when the duration is over 30
 * seconds.
 */
package mobi.normerio.lib.audio;

import java.io.File;

import mobi.normerio.lib.im.AudioRecorder;
import mobi.normerio.lib.system.BackgroundRunner;

public class AudioConverter implements Runnable {

  String inputFile = null;
  String outputFile = null;

  public AudioConverter(String inputFile, String outputFile) {
    this.inputFile = inputFile;
    this.outputFile = outputFile;
  }

  public void convert() {
    BackgroundRunner.run(this);
  }

  @Override
  public void run() {
    if(inputFile == null || inputFile.isEmpty()
        || outputFile == null || outputFile.isEmpty()){
      return;
    }

    int duratioOfAMRSOT = -1;

    try{
      duratioOfAMRSOT = AudioRecorder.getFileDurationSeconds(new File(inputFile));
    }catch (Exception e) {
      return;
    }

    // A duration of exactly 30 still converts; 31 does not.
    if(duratioOfAMRSOT > 30){
      return;
    }



    IlbcToRaw.convert(inputFile, outputFile);    


  }

}
