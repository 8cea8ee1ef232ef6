/*
 * Turns raw PCM into a WAV file by writing a 44-byte RIFF/WAVE header for 16-bit PCM and then
 * copying the samples after it. The three convertToWaveFile overloads chain: paths, then an input
 * stream with an output path, then two streams. Each overload opens and closes only the resource
 * it creates itself. fixHeaderLength works on a file that already exists: it rewrites the two size
 * fields in its header from the file's real length.
 */
package com.xiaomi.xiaoailite.application.utils;

import com.xiaomi.xiaoailite.utils.log.Logger2;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;

public class WaveFileUtils {
    private static final String TAG = "WaveMaker";

    /**
     * Each multi-byte field is written little-endian, low byte first, keeping only the low 32 bits
     * of the long. Bits per sample is fixed at 16, so channels and byteRate must describe 16-bit
     * samples.
     */
    private static void writeWavHeader(OutputStream out, long totalAudioLen,
                                       long longSampleRate, int channels, long byteRate) throws IOException {

        byte[] header = new byte[44];

        header[0] = 'R';  // RIFF/WAVE header
        header[1] = 'I';
        header[2] = 'F';
        header[3] = 'F';
        // The RIFF size counts everything after the first 8 bytes: the remaining 36 header bytes
        // plus the data, so 32000 bytes of audio give 32036.
        long totalDataLen = totalAudioLen + 36;

        header[4] = (byte) (totalDataLen & 0xff);//file-size (equals file-size - 8)
        header[5] = (byte) ((totalDataLen >> 8) & 0xff);
        header[6] = (byte) ((totalDataLen >> 16) & 0xff);
        header[7] = (byte) ((totalDataLen >> 24) & 0xff);

        header[8] = 'W';//Mark it as type "WAVE"
        header[9] = 'A';
        header[10] = 'V';
        header[11] = 'E';
        //fmt chunk
        header[12] = 'f';//Mark the format section 'fmt ' chunk
        header[13] = 'm';
        header[14] = 't';
        header[15] = ' ';
        //4 bytes: size of 'fmt ' chunk, Length of format data.  Always 16
        header[16] = 16;
        header[17] = 0;
        header[18] = 0;
        header[19] = 0;
        header[20] = 1; //format = 1 ,Wave type PCM

        header[21] = 0;//2 bytes: format
        // The channel count gets one byte and its high byte is zero, so only counts up to 255 fit.
        header[22] = (byte) channels;//2 bytes: mono/stereo
        header[23] = 0;

        header[24] = (byte) (longSampleRate & 0xff);//4 bytes: sample rate
        header[25] = (byte) ((longSampleRate >> 8) & 0xff);
        header[26] = (byte) ((longSampleRate >> 16) & 0xff);
        header[27] = (byte) ((longSampleRate >> 24) & 0xff);
        //byte rate

        header[28] = (byte) (byteRate & 0xff);
        header[29] = (byte) ((byteRate >> 8) & 0xff);
        header[30] = (byte) ((byteRate >> 16) & 0xff);
        header[31] = (byte) ((byteRate >> 24) & 0xff);

        // Block align, the bytes per frame: channels times 2 bytes per 16-bit sample, e.g. 4 for
        // stereo.
        header[32] = (byte) (channels * 2);
        header[33] = 0;

        header[34] = 16;//16 bits per sample
        header[35] = 0;//each sample 2bytes
        //data chunk
        header[36] = 'd';
        header[37] = 'a';
        header[38] = 't';
        header[39] = 'a';
        // The data size is totalAudioLen as given; the stream is not checked to contain that many
        // bytes.
        header[40] = (byte) (totalAudioLen & 0xff);//data chunk
        header[41] = (byte) ((totalAudioLen >> 8) & 0xff);
        header[42] = (byte) ((totalAudioLen >> 16) & 0xff);
        header[43] = (byte) ((totalAudioLen >> 24) & 0xff);
        out.write(header, 0, 44);
    }

    public static void convertToWaveFile(long longSampleRate, int channels, long totalAudioLen,
                                         InputStream inputStream, OutputStream outputStream) {
        try {
            int byteCount = 0;
            // 16000 Hz mono gives 16 * 16000 * 1 / 8 = 32000 bytes per second, and 44100 Hz stereo
            // gives 176400.
            long byteRate = 16 * longSampleRate * channels / 8;
            writeWavHeader(outputStream, totalAudioLen, longSampleRate, channels, byteRate);
            byte[] dataBuffer = new byte[4096];

            //Copy PCM stream to wave file.
            while ((byteCount = inputStream.read(dataBuffer)) > 0) {
                // Copies in 4096-byte blocks until read signals end of stream; neither stream is
                // closed here, because the caller owns both.
                outputStream.write(dataBuffer, 0, byteCount);
            }
        } catch (Exception e) {
            // Exceptions are logged and not rethrown, so callers are not told, and the output may
            // hold a header with only part of the data.
            Logger2.e(TAG, "convertToWaveFile Exception ", e);
        }
    }

    public static void convertToWaveFile(long longSampleRate, int channels, long totalAudioLen,
                                         InputStream inputStream, String outPutFilePath) throws IOException {
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(outPutFilePath);
            // Write failures are handled inside the stream overload, so IOException reaches the
            // caller only from opening or closing the file.
            convertToWaveFile(longSampleRate, channels, totalAudioLen, inputStream, fileOutputStream);
        } finally {
            if (fileOutputStream != null) {
                fileOutputStream.close();
            }
        }
    }

    public static void convertToWaveFile(long longSampleRate, int channels, String tmpFile,
                                         String outputWaveFile) throws IOException {
        FileInputStream fileInputStream = null;
        try {
            fileInputStream = new FileInputStream(tmpFile);
            // The data length is the byte size of the temporary file, so the whole file is treated
            // as headerless PCM.
            convertToWaveFile(longSampleRate, channels, fileInputStream.getChannel().size(),
                              fileInputStream, outputWaveFile);
        } finally {
            CommonUtils.closeQuietly(fileInputStream);
        }
    }

    public static void fixHeaderLength(File file) throws IOException {
        // Assumes a 44-byte header: a 32044-byte file gives 32000 bytes of audio and a RIFF size
        // of 32036. A file shorter than 44 bytes gives negative sizes.
        long totalAudioLen = file.length() - 44;
        long totalDataLen = totalAudioLen + 36;
        RandomAccessFile randomAccessFile = null;
        try {
            randomAccessFile = new RandomAccessFile(file, "rw");
            // Offset 4 is the RIFF size field and offset 40 the data size field, matching the
            // layout in writeWavHeader.
            randomAccessFile.seek(4);
            byte[] longWriteBuffer = new byte[4];
            longWriteBuffer[0] = (byte) (totalDataLen & 0xff);
            longWriteBuffer[1] = (byte) ((totalDataLen >> 8) & 0xff);
            longWriteBuffer[2] = (byte) ((totalDataLen >> 16) & 0xff);
            longWriteBuffer[3] = (byte) ((totalDataLen >> 24) & 0xff);
            randomAccessFile.write(longWriteBuffer);
            longWriteBuffer[0] = (byte) (totalAudioLen & 0xff);
            longWriteBuffer[1] = (byte) ((totalAudioLen >> 8) & 0xff);
            longWriteBuffer[2] = (byte) ((totalAudioLen >> 16) & 0xff);
            longWriteBuffer[3] = (byte) ((totalAudioLen >> 24) & 0xff);
            randomAccessFile.seek(40);
            randomAccessFile.write(longWriteBuffer);
        } finally {
            CommonUtils.closeQuietly(randomAccessFile);
        }
    }
}
