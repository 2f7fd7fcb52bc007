#!/usr/bin/env bash
# Unzips the AARs' classes into the class output folders and turns src/main/res (with the AARs' res) into R classes
# and the resource package that Robolectric reads. Usage: android-res.sh BASEDIR TARGET FRAMEWORK_RES_APK
set -euo pipefail
base=$1; target=$2; framework=$3
S=(); PKGS=()
unpack() { # AAR folder, class output folder
  local out=$2; mkdir -p "$out"
  for f in "$1"/*.aar; do
    [ -e "$f" ] || continue
    local d=$target/aar/$(basename "$f" .aar)
    rm -rf "$d"; mkdir -p "$d"; unzip -q -o "$f" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d "$out"
    for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -q -o "$j" -d "$out"; done
    if [ -d "$d/res" ]; then
      # aapt1 can't read <id name=".."/> nor a format on android: attributes
      find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
        -e 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
        -e 's#<attr format="[^"]*" name="(android:[^"]+)"#<attr name="\1"#g' {} +
      S+=(-S "$d/res")
    fi
    if [ -s "$d/R.txt" ]; then PKGS+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")); fi
  done
}
unpack "$target/aar-files" "$target/classes"
unpack "$target/aar-test-files" "$target/test-classes"
rm -rf "$target/generated-sources/r"; mkdir -p "$target/generated-sources/r"
A=(); [ -d "$base/src/main/assets" ] && A=(-A "$base/src/main/assets")
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" \
  -S "$base/src/main/res" "${S[@]}" "${A[@]}" -I "$framework" \
  -J "$target/generated-sources/r" -F "$target/resources.ap_" \
  --extra-packages "com.ximalaya.ting.android.car.framework:$(IFS=:; echo "${PKGS[*]}")"
