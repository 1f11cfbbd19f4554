/*
 * Performs a firmware update over a bootloader session's secure channel and reports progress to an
 * optional listener. call() checks the Base64 image text against an expected MD5, parses it and
 * reads an MH11H version from it. It then queries the device's firmware ids and the info for each
 * one, to find the running MH11H version and whether an MH11J version is at least 171. When an
 * update is needed, it asks for the maximum payload, starts an upload, sends the image in blocks
 * at increasing offsets and applies it. Each stage either continues or throws an UpdateException
 * whose code marks where it stopped.
 */
package app.task;

import util.ByteUtil;
import app.util.ContextHolder;

import android.util.Base64;

import androidx.fragment.app.n0_2;

import app.error.EmptyStreamException;
import app.update.UpdateException;
import app.util.holder.FirmwareFile;

import callbacks.StreamListener;

import client.bootstrap.SecureChannel;

import frame.codec.FrameCodec;
import frame.codec.SummaryReader;

import firmware.FirmwareId;
import firmware.FirmwareInfo;

import upload.ApplyCommand;
import upload.InitUploadCommand;
import upload.UploadBlockCommand;

import query.FirmwareIdsCommand;
import query.FirmwareInfoCommand;
import query.MaxPayloadCommand;

import session.UploadHandle;

import progress.UpdateProgressListener;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.logging.Level;
import java.util.logging.Logger;

import bootloader.BootloaderSession;

public final class UpdateFirmwareTask implements Callable {
    /**
     * Shared by every device step below. Each step reads its secureChannel, and the upload handle
     * stored on it at init is read again by the block and apply steps.
     */
    public BootloaderSession bootloader;
    /**
     * Optional: every use is null-checked, so the task also runs without progress reporting.
     */
    public StreamListener listener;
    public FirmwareFile firmwareFile;
    public ContextHolder context;
    public final Logger logger = Logger.getLogger("UpdateFirmwareTask");

    public UpdateFirmwareTask(BootloaderSession bootloaderSession, FirmwareFile firmwareFile,
                              ContextHolder context, UpdateProgressListener streamListener) {
        this.bootloader = bootloaderSession;
        // The UpdateProgressListener is stored, and later used, only through its StreamListener
        // methods.
        this.listener = streamListener;
        this.firmwareFile = firmwareFile;
        this.context = context;
    }

    @Override
    public final Object call() throws UpdateException {
        StreamListener streamListener = this.listener;
        if (streamListener != null) {
            // start() fires before any input check, so a listener sees a start even when the task
            // then throws for missing input.
            streamListener.start();
        }
        // A null firmware file skips everything and ends with code 3.
        if (this.firmwareFile != null) {
            String fileMd5 = null;
            // Only the decoded bytes are handed to the parser; the digest below is computed on the
            // undecoded text.
            byte[]  data = Base64.decode(this.firmwareFile.content, Base64.DEFAULT);

            try {
                // to convert string to md5
                MessageDigest md = MessageDigest.getInstance("MD5");
                // The digest runs over content.getBytes() for content.length() bytes, which is the
                // Base64 text itself, so firmwareFile.md5 must be the MD5 of that text, not of the
                // decoded image.
                md.update(this.firmwareFile.content.getBytes(), 0, this.firmwareFile.content.length());
                // convert md5 byte array to meaningful string, 32 hex digits with leading zeros
                fileMd5 = String.format("%032x", new BigInteger(1, md.digest()));
            } catch ( NoSuchAlgorithmException e) {
                // If MD5 is unavailable, fileMd5 stays null, the comparison below fails and the
                // task ends with code 3.
                e.printStackTrace();
            }

            n0_2 imageFile = null;
            // firmwareFile.md5 must be non-null, since equals is called on it. A mismatch only
            // logs a warning and leaves imageFile null.
            if (!this.firmwareFile.md5.equals(fileMd5)) {
                this.logger.log(Level.WARNING, "MD5 is different");
            }else{
                try {
                    // Only a matching digest lets the decoded bytes be parsed. An
                    // EmptyStreamException is logged and also leaves imageFile null.
                    imageFile = new n0_2(data, this.context);
                } catch (EmptyStreamException e2) {
                    this.logger.log(Level.WARNING, e2.getMessage());
                }
            }
            if (imageFile != null) {
                //if file decode succeeded we retrieve file version
                String fileVersion = null;
                // Every entry of the list is cast to String and split on single spaces.
                Iterator lineIterator = ((ArrayList) imageFile.a).iterator();

                while (lineIterator.hasNext()) {
                    String[] words = ((String) lineIterator.next()).split(" ");
                    // Each line needs at least three words, or words[2] throws. A matching line
                    // also needs a fourth word, and when several lines match, the last one wins.
                    if (words[2].equals("MH11H")) {
                        // Example: words [.., .., "MH11H", "'1.7.1'"] gives "MH11H" + "1.7.1" =
                        // "MH11H1.7.1", and removing the dots yields "MH11H171".
                        fileVersion = (words[2] + words[3].replace("'", "")).replace(".", "");
                    }
                }
                if (fileVersion != null) {
                    // query the supported firmware ids and the info of each from the device
                    BootloaderSession infoSession = this.bootloader;
                    // Gets info only for ids whose info query succeeded; it stays empty if the id
                    // query fails.
                    List<FirmwareInfo> firmwareInfos = new ArrayList<>();
                    ArrayList<FirmwareId> firmwareIds;
                    try {
                        FirmwareIdsCommand idsCommand = new FirmwareIdsCommand();
                        // The id query carries an empty payload.
                        byte[] request = idsCommand.encode(new byte[0]);
                        byte[] reply = ((SecureChannel) infoSession.secureChannel).transceive(request);
                        // A null reply or any exception leaves firmwareIds null. The info loop is
                        // then skipped, no MH11H version is found and the task ends with code 5.
                        if (reply != null) {
                            FirmwareId[] ids = idsCommand.parseIds(reply);
                            firmwareIds = new ArrayList<>();
                            for (FirmwareId id : ids) {
                                firmwareIds.add(id);
                            }
                        } else {
                            firmwareIds = null;
                        }
                    } catch (Exception e) {
                        infoSession.logger.log(Level.INFO, "csrFuGetSupportedFirmwareIds:", e);
                        firmwareIds = null;
                    }
                    if (firmwareIds != null) {
                        for (FirmwareId firmwareId : firmwareIds) {
                            FirmwareInfo info;
                            try {
                                FrameCodec infoCommand = new FirmwareInfoCommand();
                                // The request is the id as four bytes from ByteUtil.toBytes
                                // followed by the one-byte type, five bytes in all.
                                byte[] request = new byte[5];
                                System.arraycopy(ByteUtil.toBytes(4, firmwareId.id), 0, request, 0, 4);
                                request[4] = firmwareId.type;
                                byte[] encoded = infoCommand.encode(request);
                                byte[] reply = ((SecureChannel) infoSession.secureChannel).transceive(encoded);
                                if (reply != null) {
                                    info = new FirmwareInfo((byte[]) infoCommand.decode(reply).frame.data);
                                } else {
                                    info = null;
                                }
                            } catch (Exception e) {
                                infoSession.logger.log(Level.INFO, "csrSysFirmwareInfo:", e);
                                info = null;
                            }
                            // a firmware whose info could not be read is left out
                            if (info != null) {
                                firmwareInfos.add(info);
                            }
                        }
                    }
                    Iterator<FirmwareInfo> infoIterator = firmwareInfos.iterator();
                    String keyVersion = null;
                    while (infoIterator.hasNext()) {
                        FirmwareInfo info = infoIterator.next();
                        // The last info whose model contains MH11H sets keyVersion, and
                        // versionString needs at least three words.
                        if (info.model.contains("MH11H")) {
                            String[] versionWords = info.versionString.split(" ");
                            // Example: versionString "V MH11H 1.7.1" gives "MH11H" + "171" =
                            // "MH11H171", which matches the file version traced above. Only
                            // versionWords[2] has its dots removed.
                            keyVersion = versionWords[1] + versionWords[2].replace(".", "");
                        }
                    }
                    // With no MH11H entry among the infos, the task ends with code 5.
                    if (keyVersion != null) {
                        Iterator<FirmwareInfo> mh11jIterator = firmwareInfos.iterator();
                        boolean mh11jAtLeast171 = false;

                        while (true) {
                            if (mh11jIterator.hasNext()) {
                                FirmwareInfo info = mh11jIterator.next();
                                // Only an exact MH11J model counts. Its third word, with the dots
                                // removed, must parse as an int: "1.7.1" becomes 171, which
                                // passes, while a non-numeric value throws NumberFormatException
                                // out of call().
                                if (info.model.equals("MH11J") && Integer.parseInt(info.versionString.split(" ")[2].replace(".", "")) >= 171) {
                                    mh11jAtLeast171 = true;
                                    break;
                                }
                            } else {
                                break;
                            }
                        }

                        // The upload goes ahead when MH11J is at least 171, even if the versions
                        // match, or when the versions differ; otherwise the task ends with code 4.
                        if (mh11jAtLeast171 || !keyVersion.equals(fileVersion)) {
                            BootloaderSession payloadSession = this.bootloader;
                            // get the maximum size of data payload
                            int maxPayloadSize = -1;
                            try {
                                FrameCodec payloadCommand = new MaxPayloadCommand();
                                byte[] request = payloadCommand.encode(new byte[0]);
                                byte[] reply = ((SecureChannel) payloadSession.secureChannel).transceive(request);
                                if (reply != null) {
                                    byte[] size = (byte[]) payloadCommand.decode(reply).frame.data;
                                    // unsigned big-endian 16-bit value
                                    maxPayloadSize = ((size[0] & 0xff) << 8) + (size[1] & 0xff);
                                }
                            } catch (Exception e) {
                                payloadSession.logger.log(Level.INFO, "csrSysGetMaxPayloadSize:", e);
                            }
                            // calculate maxPayload
                            int maxPayload = maxPayloadSize - 8;
                            if (maxPayload > 0) {
                                if (!mh11jAtLeast171) {
                                    maxPayload -= 40;
                                }

                                // reads file data size and initializing upload.
                                int fileSize = imageFile.h().length;
                                BootloaderSession uploadSession = this.bootloader;
                                boolean uploadStarted;
                                try {
                                    FrameCodec initCommand = new InitUploadCommand();
                                    // Five bytes: a leading 1, then the four bytes of fileSize.
                                    byte[] request = new byte[5];
                                    byte[] sizeBytes = ByteUtil.toBytes(4, fileSize);
                                    request[0] = (byte) 1;
                                    System.arraycopy(sizeBytes, 0, request, 1, sizeBytes.length);
                                    byte[] encoded = initCommand.encode(request);
                                    byte[] reply = ((SecureChannel) uploadSession.secureChannel).transceive(encoded);
                                    if (reply != null) {
                                        // The handle from the reply is stored on the shared
                                        // session, where the block and apply steps read it.
                                        uploadSession.uploadHandle = new UploadHandle((byte[]) initCommand.decode(reply).frame.data);
                                        uploadStarted = true;
                                    } else {
                                        uploadStarted = false;
                                    }
                                } catch (Exception e) {
                                    uploadSession.logger.log(Level.INFO, "csrFuInitUpload:", e);
                                    uploadStarted = false;
                                }
                                // A null reply or an exception during init gives code 6 here.
                                if (uploadStarted) {
                                    this.logger.log(Level.INFO, SummaryReader.join("Starting block upload - data size: ", fileSize, ", max. block size: ", maxPayload));
                                    // offset and fileSizeRemaining always add up to fileSize; i
                                    // only numbers the blocks for logging.
                                    int offset = 0;
                                    int fileSizeRemaining = fileSize;
                                    int i = 0;
                                    while (fileSizeRemaining > 0) {
                                        // continue until all bytes are fed to the chip.
                                        i++;
                                        this.logger.log(Level.INFO, SummaryReader.join("Upload block ", i, ", remaining: ", fileSizeRemaining));
                                        // read the firmware up to data payload size
                                        int blockLength = fileSizeRemaining > maxPayload ? maxPayload : fileSizeRemaining;
                                        byte[] block = new byte[blockLength];
                                        System.arraycopy(imageFile.h(), offset, block, 0, blockLength);
                                        BootloaderSession blockSession = this.bootloader;
                                        boolean blockSent;
                                        try {
                                            UploadHandle handle = blockSession.uploadHandle;
                                            // Without a handle from init, the block counts as
                                            // unsent.
                                            if (handle == null) {
                                                blockSent = false;
                                            } else {
                                                // block layout: handle token, 4-byte offset, block data
                                                FrameCodec blockCommand = new UploadBlockCommand();
                                                // Sized blockLength + 8, so the token copied at
                                                // index 0 must fit before the offset bytes written
                                                // at index 4.
                                                byte[] request = new byte[blockLength + 8];
                                                byte[] token = handle.token;
                                                byte[] offsetBytes = ByteUtil.toBytes(4, offset);
                                                System.arraycopy(token, 0, request, 0, token.length);
                                                System.arraycopy(offsetBytes, 0, request, 4, offsetBytes.length);
                                                System.arraycopy(block, 0, request, 8, blockLength);
                                                byte[] encoded = blockCommand.encode(request);
                                                byte[] reply = ((SecureChannel) blockSession.secureChannel).transceive(encoded);
                                                if (reply != null) {
                                                    // The decoded ack is not inspected: any non-null
                                                    // reply that decodes without throwing counts as
                                                    // sent.
                                                    Object ack = blockCommand.decode(reply).frame.data;
                                                    blockSent = true;
                                                } else {
                                                    blockSent = false;
                                                }
                                            }
                                        } catch (Exception e) {
                                            blockSession.logger.log(Level.INFO, "csrFuUploadBlock:", e);
                                            blockSent = false;
                                        }
                                        // A failed block stops the loop at once with code 6, so
                                        // apply is never sent and the listener gets no end().
                                        if (!blockSent) {
                                            throw new UpdateException(SummaryReader.join("UPLOAD BLOCK FAIL - offset: ", offset, "block length: ", blockLength), 6);
                                        }
                                        fileSizeRemaining -= blockLength;
                                        StreamListener listener = this.listener;
                                        offset += blockLength;
                                        if (listener != null) {
                                            // Reports the total and the bytes sent so far, for
                                            // example 500 and 416 after the second block in the
                                            // example above.
                                            listener.onProgress(fileSize, fileSize - fileSizeRemaining);
                                        }
                                    }
                                    // apply the firmware update to complete the upload operation
                                    BootloaderSession applySession = this.bootloader;
                                    // applied becomes true only with a stored handle and a
                                    // non-null reply that decodes; otherwise the task ends with
                                    // code 6.
                                    boolean applied = false;
                                    try {
                                        UploadHandle handle = applySession.uploadHandle;
                                        if (handle != null) {
                                            FrameCodec applyCommand = new ApplyCommand();
                                            byte[] request = applyCommand.encode(handle.token);
                                            byte[] reply = ((SecureChannel) applySession.secureChannel).transceive(request);
                                            if (reply != null) {
                                                Object ack = applyCommand.decode(reply).frame.data;
                                                applied = true;
                                            }
                                        }
                                    } catch (Exception e) {
                                        applySession.logger.log(Level.INFO, "csrFUApply:", e);
                                    }
                                    if (applied) {
                                        ((SecureChannel) this.bootloader.secureChannel).disconnect();
                                        StreamListener listener = this.listener;
                                        if (listener != null) {
                                            // end() is the last listener call and comes after the
                                            // disconnect.
                                            listener.end();
                                            return null;
                                        }
                                        return null;
                                    }
                                    throw new UpdateException("Apply firmware fail", 6);
                                }
                                throw new UpdateException("Init Upload cmd FAIL", 6);
                            }
                            throw new UpdateException("Max Payload command fail", 5);
                        }
                        throw new UpdateException("Same FW version", 4);
                    }
                    throw new UpdateException("Current Firmware version is null", 5);
                }
                // Reached when no line of the parsed image names MH11H.
                throw new UpdateException("csrIfbRawFile file is null", 3);
            }
            // Reached when the digest did not match or parsing the image failed.
            throw new UpdateException("csrIfbRawFile file is null", 3);
        }
        throw new UpdateException("Firmware file is null", 3);
    }
}
